/*
 * Shows a grid of first-letter strings loaded from a string-array resource and opens the next
 * screen for the tapped entry. onCreate builds the custom title bar, reads the screen density,
 * fills mFirstLetterList and wires the grid and bottom buttons, but leaves the adapter unset.
 * onResume swaps between the ad strip and the bottom navigation, then rebuilds the adapter and
 * background only when a display setting read from SPHandler differs from the cached copy.
 * FirstLetterAdapter draws each cell from that list using the cached size, color, typeface and
 * style.
 */
package jp.minozo.largecontacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.minozo.largecontacts.metaps.MetapsUtils;
import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Constants;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class AkasatanaActivity extends BaseActivity {
	String[] FURIGANA_ARRAY;
	GridView mGridViewFirstLetter;
	ArrayList<String> mFirstLetterList;
	AdLayout mAdLayout;
	
	/**
	 * Cached display settings, compared with SPHandler on every resume; onCreate already uses the
	 * char size as an array index, so it is never -1 and the first onResume always installs the
	 * adapter.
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
	/**
	 * Text sizes in pixels, derived from the char-size setting and SCALE.
	 */
	int DETAIL_TEXT_SIZE;
	float SCALE;
	
	// Member View for Display
	View mHeaderView;
	
	Typeface mTypeface;
	
	// Common Value
	SPHandler mSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_akasatana);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);
		
		LinearLayout linearLayoutBack = (LinearLayout)findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewBack = (TextView)findViewById(R.id.textViewBack);
		textViewBack.setText(R.string.switch_mode);
		LinearLayout linearLayoutSetting = (LinearLayout)findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.firstletter);
		
		mFirstLetterList = new ArrayList<String>();
		
		// Get Common Value
		mSP = SPHandler.getInstance(this);
		
		SCALE = getResources().getDisplayMetrics().density;
		// Converts the table size from dp to whole pixels with rounding, e.g. an entry of 20 at
		// density 1.5 gives (int)(30 + 0.5) = 30.
		BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
		DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
				
		mGridViewFirstLetter = (GridView)findViewById(R.id.gridViewFirstLetter);
	    
		mGridViewFirstLetter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
				// The first ten entries open the detail screen with the tapped string; that screen
				// builds rows only for the ten row heads it recognises, so those entries must
				// match them. Later entries open the first-letter list directly.
				if (position < 10) {
					Intents.startAkasatanaDetailActivity(AkasatanaActivity.this, (String)parent.getAdapter().getItem(position));
				} else {
					Intents.startFirstLetterListActivity(AkasatanaActivity.this, (String)parent.getAdapter().getItem(position));
				}
			}
		});
	    
	    // The grid shows nothing until onResume sets an adapter over this list.
	    FURIGANA_ARRAY = getResources().getStringArray(R.array.akasatana);
		mFirstLetterList = new ArrayList<String>();
		for (int i = 0; i < FURIGANA_ARRAY.length; i++) {
			mFirstLetterList.add(FURIGANA_ARRAY[i]);
		}
		
		// Dial and history both finish this screen after starting the other one, so switching
		// modes leaves no copy of it behind.
		findViewById(R.id.buttonDial).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intents.startDialerActivity(AkasatanaActivity.this);
				finish();
			}
		});
		findViewById(R.id.buttonHistroy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intents.startHistoryActivity(AkasatanaActivity.this);
				finish();
			}
		});
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		
		// The ad strip and the bottom navigation are shown one at a time; the AdLayout is created
		// and added only once, then restarted on each resume.
		if (MetapsUtils.showAd(this)) {
			if (mAdLayout == null) {
				mAdLayout = new AdLayout(this);
				LinearLayout llAds = (LinearLayout)findViewById(R.id.layout_ads_low);
				llAds.addView(mAdLayout);
			}
			mAdLayout.start();
			findViewById(R.id.layout_ads_low).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom_navi).setVisibility(View.GONE);
		} else {
			findViewById(R.id.layout_ads_low).setVisibility(View.GONE);
			findViewById(R.id.layout_bottom_navi).setVisibility(View.VISIBLE);
		}
		
		mSP.setFavoriteActivity(6);
		
		// Comparing every cached setting avoids rebuilding the adapter on each resume; a change to
		// any one of them restyles the grid.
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
			
			// Sizes are recomputed here because the char size may have changed in settings since
			// onCreate.
			BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
			DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()]*SCALE+0.5f);
			
			// A fresh adapter makes every cell redraw with the new size, color, typeface and
			// style.
			mGridViewFirstLetter.setAdapter(new FirstLetterAdapter());
			setButtonSize();
			setColor();
		}
		
		// Redraws cells on every resume, including when no setting changed.
		mGridViewFirstLetter.invalidateViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The ad layout exists only if ads were shown on some resume.
		if (mAdLayout != null) {
			mAdLayout.destroy();
		}
	}
	
	/**
	 * Back opens the function dialog with argument 3; settings opens SettingsActivity.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			Intents.showFunctionDialog(AkasatanaActivity.this, 3);
		} else if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		}
	}
	
	private void setButtonSize() {
	}
	
	/**
	 * Only the background uses mBColor here; cell text color is applied by the adapter.
	 */
	private void setColor() {
		LinearLayout linearLayoutBackground = (LinearLayout)findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Item id 0 opens the same dialog as the back view and consumes the event; any other id
		// goes to the superclass.
		switch (item.getItemId()) {
		case 0:
		    Intents.showFunctionDialog(this, 3);
			return true;
		default:
		}

		return super.onMenuItemSelected(featureId, item);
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
			// Reuses the recycled cell when the grid passes one and inflates a new one only when
			// it is null.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_first_letter, null);
			}
			
			TextView textViewFirstLetter = (TextView)v.findViewById(R.id.textViewFirstLetter);
			textViewFirstLetter.setText(getItem(position));
			// Pixel units are used because DETAIL_TEXT_SIZE already includes the density.
			textViewFirstLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);
			textViewFirstLetter.setTextColor(mCColor);
			textViewFirstLetter.setTypeface(mTypeface, mTextStyle);
			
			return v;
		}
	}
}
