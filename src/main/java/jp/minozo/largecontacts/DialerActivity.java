/*
 * Shows a phone keypad that builds a number digit by digit and offers to call it, save it to
 * contacts or search the web for it. Taps on the on-screen keys and presses of hardware keys both
 * go through inputDial, which appends to mDisplayValue, shows that raw string formatted by
 * PhoneNumberUtils and scrolls to the end. mDisplayValue is the only number state, and every
 * action reads it. onResume copies colours, font and text style from SPHandler into fields and
 * restyles the screen only when one of them has changed since the last pass.
 */
package jp.minozo.largecontacts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.minozo.largecontacts.util.AdLayout;
import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class DialerActivity extends BaseActivity {
   
	/**
	 * Raw digits and symbols as typed, kept unformatted. The number view shows a formatted copy,
	 * so deleting and dialling work on this string and not on the displayed text.
	 */
	String mDisplayValue = "";
    
	SPHandler mSP;
	
	ScrollView mScrollView;

	TextView mTextViewNumber;
	ImageButton mButtonDelete;
	ImageButton mButtonAdd;
	View mButtonCall;
	
	Typeface mTypeface;
	/**
	 * Copies of the style settings last applied to the screen. onResume compares them with the
	 * stored settings to decide whether setColor must run again.
	 */
	int mBColor = -1;
    int mCColor = -1;
    int mFont = -1;
    int mTextStyle = -1;
    
    
    View mHeaderView;
    AdLayout mAdLayout;
    float SCALE;
    int BUTTON_TEXT_SIZE;
    int LABEL_TEXT_SIZE;
    int DETAIL_TEXT_SIZE;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_dialer);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

		LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
		linearLayoutBack.setVisibility(View.VISIBLE);
		TextView textViewBack = (TextView) findViewById(R.id.textViewBack);		
		textViewBack.setText(R.string.switch_mode);
		
		LinearLayout linearLayoutSetting = (LinearLayout) findViewById(R.id.linearLayoutSetting);
		linearLayoutSetting.setVisibility(View.VISIBLE);
		
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText(R.string.dial);
		
		mSP = SPHandler.getInstance(this);

		mScrollView =  (ScrollView) findViewById(R.id.scrollView);
        mTextViewNumber = (TextView)findViewById(R.id.textViewNumber);

        mButtonDelete = (ImageButton)findViewById(R.id.buttonDelete);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the last raw character and formats the display again, so separators
				// added by formatting never need deleting. On an empty value nothing happens.
				if(mDisplayValue.length() > 0){
					mDisplayValue = mDisplayValue.substring(0, mDisplayValue.length()-1);
					mTextViewNumber.setText(PhoneNumberUtils.formatNumber(mDisplayValue));
				}
			}
		});
        mButtonDelete.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mDisplayValue = "";
				mTextViewNumber.setText(mDisplayValue);
				// Returning false leaves the long press unconsumed, so a normal click may follow
				// it. Because the value is already empty by then, that click removes nothing.
				return false;
			}
		});
                
        mButtonAdd = (ImageButton)findViewById(R.id.buttonAdd);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action dialog opens only when something has been typed. An empty entry is
				// ignored, and the call button does the same.
				if(mDisplayValue.length() > 0){  
					showAddDialog(mDisplayValue);  
				}
			}
		});
                
        mButtonCall = findViewById(R.id.buttonCall);
        mButtonCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDisplayValue.length() > 0){
					Intents.startCallActivity(DialerActivity.this, mDisplayValue);
					// The dialer closes once the call starts, so returning from the call does not
					// come back to a half-typed number.
					finish();
				}
			}
		}); 
        
		findViewById(R.id.buttonHistroy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startHistoryActivity(DialerActivity.this);
				finish();
			}
		});
		
		findViewById(R.id.buttonContacts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intents.startMainActivity(DialerActivity.this);
				finish();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        // Font, typeface, colours and text style are reloaded together and setColor is applied
        // only when a stored value differs from the cached copy. Otherwise the styling from the
        // last pass is kept. The history button's visibility is refreshed on every resume.
        if(mBColor != mSP.getBColor() 
        		|| mCColor != mSP.getCColor()
        		|| mFont != mSP.getDialFont()	
        		|| mTextStyle != mSP.getDialTextStyle()
        		){
        	mFont = mSP.getDialFont();
        	mTypeface = mSP.getDialTypeface(this);
        	
        	mBColor = mSP.getBColor();
    		mCColor = mSP.getCColor();
    		mTextStyle = mSP.getDialTextStyle();

        	
        	setColor();
        	}
    	
        setButton();
        

	}
	
    private void setButton(){
    	
    	// GONE rather than INVISIBLE, so the hidden history button gives its space to the other
    	// navigation buttons.
    	if(mSP.useHistory()){
    		findViewById(R.id.buttonHistroy).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.buttonHistroy).setVisibility(View.GONE);
    	}
    	
    	
    }


	/**
	 * Not registered anywhere in this code. Its public (View) signature is the one that layout
	 * onClick attributes call. It opens the settings screen or the function dialog, depending on
	 * which header view was tapped.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.textViewSetting) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			
		}else if(v.getId() == R.id.textViewBack){	
			Intents.showFunctionDialog(this, 6);	
		}		
	}
	

	/**
	 * Maps the tapped key's id to the one character it enters. An id not listed leaves value
	 * empty, so inputDial then only re-renders and scrolls without changing the number.
	 */
	public void onDialClick(View v){
		String value = "";
		if(v.getId() == R.id.button0){
			value = "0";
		}else if(v.getId() == R.id.button1){
			value = "1";
		}else if(v.getId() == R.id.button2){
			value = "2";
		}else if(v.getId() == R.id.button3){
			value = "3";
		}else if(v.getId() == R.id.button4){
			value = "4";
		}else if(v.getId() == R.id.button5){
			value = "5";
		}else if(v.getId() == R.id.button6){
			value = "6";
		}else if(v.getId() == R.id.button7){
			value = "7";
		}else if(v.getId() == R.id.button8){
			value = "8";
		}else if(v.getId() == R.id.button9){
			value = "9";
		}else if(v.getId() == R.id.buttonAsterisk){
			value = "*";
		}else if(v.getId() == R.id.buttonSharp){
			value = "#";
		}

		inputDial(value);
		
	}
	/**
	 * Strips any "/" characters from the stored value before appending. For example, "0312" plus
	 * "4" becomes "03124", and the view then shows formatNumber("03124").
	 */
	public void inputDial(String value){
		mDisplayValue = mDisplayValue.replaceAll("/", "");
		mDisplayValue = mDisplayValue + value;
		mTextViewNumber.setText(PhoneNumberUtils.formatNumber(mDisplayValue));
		// The scroll is posted so it runs after the TextView has laid out the new, possibly longer
		// text. Scrolling straight away could stop short of the final line.
		mScrollView.post(new Runnable() {
		    public void run() {
		    	mScrollView.fullScroll(View.FOCUS_DOWN);
		    }
		});
		
	}

    private void showAddDialog(final String number) { 
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        CharSequence[] menu = new CharSequence[] { 
        		getString(R.string.add_contact), 
        		getString(R.string.update_contact), 
        		getString(R.string.search_web),     		
        		getString(R.string.cancel)
        		};

		// Selecting an item closes the dialog. Index 3, Cancel, has no case, so it only dismisses.
		// Index 2 sends the raw number as the "query" extra of a WEB_SEARCH intent.
		alertDialogBuilder.setTitle(R.string.choice_action).setItems(menu, new DialogInterface.OnClickListener(){ 
			@Override 
			public void onClick(DialogInterface dialog, int which) {
				switch (which) { 
				    case 0:
				    	Intents.startInsertContactActivity(DialerActivity.this, number);
				    	
				    	break; 
				    case 1:
				    	Intents.startUpdateContactActivity(DialerActivity.this, number);
				    	
				    	break;	    
				    case 2:
				    	Intent intent = new Intent();
			     	    intent.setAction("android.intent.action.WEB_SEARCH");
			     	    intent.putExtra("query", number);
			     	    startActivity(intent);
			     	   
			     	    break; 
				    
				}  
			} 
		}); 

		AlertDialog ad = alertDialogBuilder.create();
		ad.show();	
	}
   

	private void setColor(){

		LinearLayout linearLayoutBackground = (LinearLayout) findViewById(R.id.linearLayoutBackground);
		linearLayoutBackground.setBackgroundColor(mBColor);
		
		mTextViewNumber.setTextColor(mCColor);	
		mTextViewNumber.setTypeface(mTypeface,mTextStyle);

		setButtonColor(R.id.textView1);
		setButtonColor(R.id.textView2);
		setButtonColor(R.id.textView3);
		setButtonColor(R.id.textView4);
		setButtonColor(R.id.textView5);
		setButtonColor(R.id.textView6);
		setButtonColor(R.id.textView7);
		setButtonColor(R.id.textView8);
		setButtonColor(R.id.textView9);
		setButtonColor(R.id.textView0);	
		setButtonColor(R.id.textViewAsterisk);
		setButtonColor(R.id.textViewSharp);	
		
		setButtonColor(R.id.textViewCall);
		setButtonColor(R.id.textViewContacts);
		setButtonColor(R.id.textViewHistory);
				
	}
	private void setButtonColor(int id){
		TextView textView = (TextView) findViewById(id);
		textView.setTextColor(mCColor);
		textView.setTypeface(mTypeface,mTextStyle);
	}
	

	//ハードキー（発信・数字・削除）での入力に対応
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Mirrors the on-screen keys. CALL dials and closes only when a number exists, DEL trims
	    // one character, and 0 to 9 append through inputDial. These keys are consumed even when
	    // nothing changes, and every other key goes to the default handling.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (keyCode) {
	        
	        case KeyEvent.KEYCODE_CALL:
				if(mDisplayValue.length() > 0){
					Intents.startCallActivity(DialerActivity.this, mDisplayValue);
					finish();
				}
	            return true; 
	        case KeyEvent.KEYCODE_DEL:
				if(mDisplayValue.length() > 0){
					mDisplayValue = mDisplayValue.substring(0, mDisplayValue.length()-1);
					mTextViewNumber.setText(PhoneNumberUtils.formatNumber(mDisplayValue));
				}
	            return true; 	            
            
	        case KeyEvent.KEYCODE_0:
	        	inputDial("0");
	            return true;
	        case KeyEvent.KEYCODE_1:
	        	inputDial("1");
	            return true;

	        case KeyEvent.KEYCODE_2:
	        	inputDial("2");
	            return true;
            
	        case KeyEvent.KEYCODE_3:
	        	inputDial("3");
	            return true;
	                    	
	        case KeyEvent.KEYCODE_4:
	        	inputDial("4");
	            return true;
	            
	        case KeyEvent.KEYCODE_5:
	        	inputDial("5");
	            return true;

	        case KeyEvent.KEYCODE_6:
	        	inputDial("6");
	            return true;

	        case KeyEvent.KEYCODE_7:
	        	inputDial("7");
	            return true;
	        case KeyEvent.KEYCODE_8:
	        	inputDial("8");
	            return true;

	        case KeyEvent.KEYCODE_9:
	        	inputDial("9");
	            return true;
	                    	
	        default:
	            break;	            
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		// Menu item id 0 opens the shared function dialog. Any other item goes to the default
		// handling.
		switch (item.getItemId()) {
			case 0:
				Intents.showFunctionDialog(this, 5);			
				result = true;
				break;	
		
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;
		}
		return result;
	}
	
	
	
	
}
