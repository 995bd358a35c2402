/*
 * Lists the kana of one gojuon row, chosen by the row head passed in the Intent's EXTRA_TEXT, and
 * opens the first-letter contact list for the tapped kana. onCreate sets up the title bar and ad
 * strip, computes text sizes and fills mFirstLetterList from a fixed table. onResume starts the
 * ads, shows the row head as a label, and, as on the grid screen, rebuilds the adapter and colors
 * only when a display setting read from SPHandler differs from the cached one. Back finishes this
 * screen; the settings view and option menu item 0 both open SettingsActivity.
 */
package jp.minozo.largecontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class AkasatanaDetailActivity extends Activity {
	ArrayList<String> mFirstLetterList;
	ListView mListViewContacts;
	AdLayout mAdLayout;
	
	/**
	 * Cached display settings; -1 guarantees the first onResume rebuilds, since the char size is
	 * used as an array index and so is never -1.
	 */
	int mCharSize = -1;
	int mLabelBColor = -1;
	int mLabelCColor = -1;
	int mBColor = -1;
	int mCColor = -1;
	int mFont = -1;
	int mTextStyle = -1;
	
	// Member Const for Display
	int BUTTON_TEXT_SIZE;
	int DETAIL_TEXT_SIZE;
	float SCALE;
	
	Typeface mTypeface;
	
	// Common Value
	SPHandler mSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_akasatana_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
		
		LinearLayout linearLayoutBack = (LinearLayout)findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		LinearLayout linearLayoutSetting = (LinearLayout)findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.firstletter);
		
		// The ad view is created only here, so if showAd later turns true, onResume finds no
		// layout to start.
		LinearLayout llAds = (LinearLayout)findViewById(R.id.layout_ads_low);
		if (MetapsUtils.showAd(this)) {
			mAdLayout = new AdLayout(this);
			llAds.addView(mAdLayout);
		} else {
			llAds.setVisibility(View.GONE);
		}
		
		// Get Common Value
		mSP = SPHandler.getInstance(this);
		
		SCALE = getResources().getDisplayMetrics().density;
		// Table size in dp times density, rounded to whole pixels: 20 at density 2.0 gives
		// (int)(40 + 0.5) = 40.
		BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
		DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
				
		mListViewContacts = (ListView)findViewById(R.id.listViewResult);
	    
	    mListViewContacts.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
				// The tapped kana is passed on as the first letter to filter by.
				Intents.startFirstLetterListActivity(AkasatanaDetailActivity.this, (String)parent.getAdapter().getItem(position));
			}
		});
	    
	    String[] FURIGANA_ARRAY = null;
		mFirstLetterList = new ArrayList<String>();
		// The caller must pass one of the ten row heads below; a missing extra or any other string
		// leaves FURIGANA_ARRAY null and the copy loop throws.
		String firstletter = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if (firstletter.equals("あ")) {
			FURIGANA_ARRAY = new String[] {"あ", "い", "う", "え", "お"};
		} else if (firstletter.equals("か")) {
			FURIGANA_ARRAY = new String[] {"か", "き", "く", "け", "こ"};
		} else if (firstletter.equals("さ")) {
			FURIGANA_ARRAY = new String[] {"さ", "し", "す", "せ", "そ"};
		} else if (firstletter.equals("た")) {
			FURIGANA_ARRAY = new String[] {"た", "ち", "つ", "て", "と"};
		} else if (firstletter.equals("な")) {
			FURIGANA_ARRAY = new String[] {"な", "に", "ぬ", "ね", "の"};
		} else if (firstletter.equals("は")) {
			FURIGANA_ARRAY = new String[] {"は", "ひ", "ふ", "へ", "ほ"};
		} else if (firstletter.equals("ま")) {
			FURIGANA_ARRAY = new String[] {"ま", "み", "む", "め", "も"};
		} else if (firstletter.equals("や")) {
			FURIGANA_ARRAY = new String[] {"や", "ゐ", "ゆ", "ゑ", "よ"};
		} else if (firstletter.equals("ら")) {
			FURIGANA_ARRAY = new String[] {"ら", "り", "る", "れ", "ろ"};
		} else if (firstletter.equals("わ")) {
			// This row has three entries, so the list shows three rows instead of five.
			FURIGANA_ARRAY = new String[] {"わ", "を", "ん"};
		}
		// The adapter reads mFirstLetterList, which is filled once here and never changed
		// afterwards.
		for (int i = 0; i < FURIGANA_ARRAY.length; i++) {
			mFirstLetterList.add(FURIGANA_ARRAY[i]);
		}
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		
		// When ads are off, the strip is hidden again in case the setting changed since onCreate.
		if (MetapsUtils.showAd(this)) {
			if (mAdLayout != null) {
				mAdLayout.start();
			}
		} else {
			LinearLayout llAds = (LinearLayout)findViewById(R.id.layout_ads_low);
			llAds.setVisibility(View.GONE);
		}
		
	    TextView textViewGroupName = (TextView)findViewById(R.id.textViewGroupName);
		// The row head from the same extra becomes the heading above the list.
		textViewGroupName.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
		
		// Any changed setting among the seven cached ones triggers a full restyle; otherwise the
		// existing adapter stays.
		if (mCharSize != mSP.getContactsCharSize() || mLabelBColor != mSP.getLabelBColor() || mLabelCColor != mSP.getLabelCColor() 
				|| mBColor != mSP.getBColor() || mCColor != mSP.getCColor()
				|| mFont != mSP.getContactsFont() || mTextStyle != mSP.getContactsTextStyle()) {
			mFont = mSP.getContactsFont();
			mTypeface = mSP.getContactsTypeface(this);
			mCharSize = mSP.getContactsCharSize();
			mLabelBColor = mSP.getLabelBColor();
			mLabelCColor = mSP.getLabelCColor();
			mBColor = mSP.getBColor();
			mCColor = mSP.getCColor();
			mTextStyle = mSP.getContactsTextStyle();
			
			// Recomputed with the current char size so new rows use the updated setting.
			BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
			DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
			
			// A new adapter forces all rows to redraw with the refreshed size, color and typeface.
			mListViewContacts.setAdapter(new FirstLetterAdapter());
			setColor();
		}
		
		// Redraws the visible rows on every resume, whether or not a setting changed.
		mListViewContacts.invalidateViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null when ads were off at creation.
		if (mAdLayout != null) {
			mAdLayout.destroy();
		}
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			// Back returns to the previous screen instead of opening the function dialog as the
			// grid screen does.
			finish();
		} else if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the settings entry with id 0, which onMenuItemSelected checks for.
		menu.add(0, 0, 0, R.string.setting).setIcon(
				android.R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// After opening settings, the event still goes to the superclass, and its result is
			// returned.
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void setColor() {
		LinearLayout linearLayoutBackground = (LinearLayout)findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
		
		// The heading takes the label colors, while rows use mCColor in the adapter.
		TextView textViewGroupName = (TextView)findViewById(R.id.textViewGroupName);
		textViewGroupName.setBackgroundColor(mLabelBColor);
		textViewGroupName.setTextColor(mLabelCColor);
		textViewGroupName.setTypeface(mTypeface, mTextStyle);
	}
	
	class FirstLetterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFirstLetterList.size();
		}
		
		@Override
		public String getItem(int position) {
			return mFirstLetterList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Inflates a row only when the list has no recycled view to reuse.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_first_letter, null);
			}
			
			TextView textViewFirstLetter = (TextView)v.findViewById(R.id.textViewFirstLetter);
			textViewFirstLetter.setText(getItem(position));
			// Pixel units, because DETAIL_TEXT_SIZE is already scaled by density.
			textViewFirstLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewFirstLetter.setTextColor(mCColor);
			textViewFirstLetter.setTypeface(mTypeface, mTextStyle);
			
			return v;
		}
	}
}
