/*
 * Shows a grid of first letters, read from a string array resource, and opens the contact list
 * filtered by the letter tapped. onResume decides between the ad bar and the bottom navigation,
 * records this screen as the favourite, and rebuilds the grid adapter when any stored size or
 * colour setting differs from the cached copy. FirstLetterAdapter reads the outer fields for size,
 * colour and typeface each time it binds a cell, so redrawing the grid applies whatever values
 * onResume stored last.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class FirstLetterActivity extends BaseActivity {
	String[] FURIGANA_ARRAY;
	
	SPHandler mSP;
	ArrayList<String> mFirstLetterList;
	
	Typeface mTypeface;
	int mCharSize = -1;
	int mLabelBColor = -1;
    int mLabelCColor = -1;
    int mBColor = -1;
    int mCColor = -1;
    int mFont = -1;
    int mTextStyle = -1;
	
    GridView mGridViewFirstLetter;
    

    View mHeaderView;
    AdLayout mAdLayout;
    float SCALE;
    int BUTTON_TEXT_SIZE;
    int DETAIL_TEXT_SIZE;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_first_letter);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewBack = (TextView) findViewById(R.id.textViewBack);		
		textViewBack.setText(R.string.switch_mode);
		
		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.firstletter);
		
		
		mFirstLetterList = new ArrayList<String>();
		mSP = SPHandler.getInstance(this);
		SCALE = this.getResources().getDisplayMetrics().density;
		// Converts the density-independent size chosen by the stored size index into pixels,
		// rounding to the nearest whole pixel. For example, 18 at density 1.5 gives 27 + 0.5 =
		// 27.5, which truncates to 27. The index must lie inside both Constants arrays.
		BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
		DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
	
		

		mGridViewFirstLetter = (GridView)findViewById(R.id.gridViewFirstLetter);
		mGridViewFirstLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {		
				// The adapter's item at that position is the letter string itself. It is passed
				// straight to the filtered list screen.
				String furigana = (String)parent.getAdapter().getItem(position);
				Intents.startFirstLetterListActivity(FirstLetterActivity.this, furigana);

			}
		});
		
		FURIGANA_ARRAY = getResources().getStringArray(R.array.first_letter);
		mFirstLetterList = new ArrayList<String>();
		
		for(int i = 0 ; i < FURIGANA_ARRAY.length; i++){
			mFirstLetterList.add(FURIGANA_ARRAY[i]);
		}
		

		
		findViewById(R.id.buttonDial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startDialerActivity(FirstLetterActivity.this);
				finish();
			}
		});
		findViewById(R.id.buttonHistroy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startHistoryActivity(FirstLetterActivity.this);
				finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(MetapsUtils.showAd(this)){
			// The ad view is created and attached only once, then started again on every resume.
			// When ads are shown they take the place of the bottom navigation, and when they are
			// not, the navigation takes their place.
			if(mAdLayout == null){
				mAdLayout = new AdLayout(this);
				LinearLayout linearLayoutExternal = (LinearLayout) findViewById(R.id.layout_ads_low);
				linearLayoutExternal.addView(mAdLayout);
			}
			mAdLayout.start();
	    	findViewById(R.id.layout_ads_low).setVisibility(View.VISIBLE);
	    	findViewById(R.id.layout_bottom_navi).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_ads_low).setVisibility(View.GONE);
	    	findViewById(R.id.layout_bottom_navi).setVisibility(View.VISIBLE);
		}
		
        
		mSP.setFavoriteActivity(3);
		
        // A change in any cached setting reloads all of them, recomputes the pixel sizes and
        // installs a fresh adapter. The cells are then inflated again with the new size, colour
        // and typeface.
        if(mCharSize != mSP.getContactsCharSize() 
        		|| mLabelBColor != mSP.getLabelBColor()
        		|| mLabelCColor != mSP.getLabelCColor()
        		|| mBColor != mSP.getBColor()
        		|| mCColor != mSP.getCColor()
        		|| mFont != mSP.getContactsFont()
        		|| mTextStyle != mSP.getContactsTextStyle()
        				
        		){
        	mFont = mSP.getContactsFont();
        	mTypeface = mSP.getContactsTypeface(this);
        	
    		mCharSize = mSP.getContactsCharSize();
    		mLabelBColor = mSP.getLabelBColor();
    		mLabelCColor = mSP.getLabelCColor();
    		mBColor = mSP.getBColor();
    		mCColor = mSP.getCColor();
    		mTextStyle = mSP.getContactsTextStyle();
    		
    		BUTTON_TEXT_SIZE = (int)(Constants.BUTTON_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
    		DETAIL_TEXT_SIZE = (int)(Constants.DETAIL_TEXT_SIZE[mSP.getContactsCharSize()] * SCALE + 0.5f);
    		
    		mGridViewFirstLetter.setAdapter(new FirstLetterAdapter());

        	
        	setButtonSize();
    		setColor();
        		
        	}

        // Runs on every resume, even when nothing changed, so the visible cells are bound again
        // from the current fields.
        mGridViewFirstLetter.invalidateViews();
        
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// mAdLayout exists only if ads were shown during at least one resume, which is why it is
		// checked for null.
		if(mAdLayout != null){
			mAdLayout.destroy();
		}
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.textViewBack) {
			Intents.showFunctionDialog(this, 3);
			
		}else if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);	
		}
	}
	
    private void setButtonSize(){
    	
    	
    }

	/**
	 * Only the background colour is set here. The text colour and typeface of each letter are
	 * applied per cell in getView.
	 */
	private void setColor(){

		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
		

				
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case 0:
				// Menu item id 0 opens the shared function dialog, just as tapping the back header
				// does.
				Intents.showFunctionDialog(this, 3);					
				result = true;
				break;	
			
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}
	
	
	class FirstLetterAdapter extends BaseAdapter{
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
	
		/**
		 * Recycles convertView when the grid supplies one, and inflates row_first_letter
		 * otherwise. The size is given in pixels because DETAIL_TEXT_SIZE has already been scaled
		 * by density.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_first_letter, null);
			}
			
			TextView textViewFirstLetter = (TextView) v.findViewById(R.id.textViewFirstLetter);
			textViewFirstLetter.setText(getItem(position));
			textViewFirstLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAIL_TEXT_SIZE);  
			textViewFirstLetter.setTextColor(mCColor);		
			textViewFirstLetter.setTypeface(mTypeface,mTextStyle);

			return v;
		}

	}

	
	
}
