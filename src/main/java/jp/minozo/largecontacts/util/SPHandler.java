/*
 * Wraps the default SharedPreferences in a process-wide singleton with typed getters and setters
 * for screen mode, colors, feature switches, text settings and points. The first getInstance call
 * fills the static preference and editor fields that every method reads, and later calls ignore
 * their context. Text size, font and style for the contacts, detail, dial and history screens fall
 * back to the shared char_size, font_type and text_style keys unless enable_char_separate_setting
 * is on. The typeface getters reset a font setting to 0 when its asset fails to load, so the next
 * call yields the default font.
 */
package jp.minozo.largecontacts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

public class SPHandler {
	static SPHandler mInstance = null;
	static Context mContext;
	static SharedPreferences mSP;
	/**
	 * A single editor is reused by every setter, and each setter commits right away, which writes
	 * synchronously before returning.
	 */
	static SharedPreferences.Editor mEditor;
	
	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance.
	 */
	public static synchronized SPHandler getInstance(Context context) {
		if(mInstance == null){
			// Only the first caller's context is used to open the preferences; contexts passed
			// later are not used.
			mContext = context;
			mInstance = new SPHandler(mContext);
		}
		return mInstance;
	}
	private SPHandler(Context c){
		mSP = PreferenceManager.getDefaultSharedPreferences(c);
		mEditor = mSP.edit();	
	}
	public int getFavoriteActivity(){
		// Returns 0 when nothing is saved. Intents compares this value with a menu index plus one,
		// so 0 matches no menu item.
		return mSP.getInt("favorite_activity", 0);
			
	}
	public void setFavoriteActivity(int mode){
		mEditor.putInt("favorite_activity",mode);
		mEditor.commit();
	}
	public int getLabelBColor(){
		return mSP.getInt("label_b_color", Color.BLACK);		
	}
	public void setLabelBColor(int color){
		mEditor.putInt("label_b_color",color);
		mEditor.commit();
	}
	public int getLabelCColor(){
		return mSP.getInt("label_c_color", Color.WHITE);		
	}
	public void setLabelCColor(int color){
		mEditor.putInt("label_c_color",color);
		mEditor.commit();
	}
	public int getBColor(){
		return mSP.getInt("b_color", Color.WHITE);		
	}
	public void setBColor(int color){
		mEditor.putInt("b_color",color);
		mEditor.commit();
	}
	public int getCColor(){
		return mSP.getInt("c_color", Color.BLACK);		
	}
	public void setCColor(int color){
		mEditor.putInt("c_color",color);
		mEditor.commit();
	}
	public int getDisplayTarget(){
		// The value is stored as a string and parsed here, so a stored non-numeric value makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(mSP.getString("display_target","0"));
	}
	public void setGroupSort(String sort){
		mEditor.putString("group_sort",sort);
		mEditor.commit();
	}
	public String getGroupSort(){
		// Returns an empty string when no sort order has been saved.
		return mSP.getString("group_sort","");		
	}
	
	public boolean showSystemGroup(){
		return mSP.getBoolean("show_system_group", true);
	}
	
	/**
	 * The dial and history menu entries are on by default; useOtherDetail and directCall below are
	 * off by default.
	 */
	public boolean useDialer(){
		return mSP.getBoolean("use_dialer",true);
	}
	public boolean useHistory(){
		return mSP.getBoolean("use_history",true);
	}
	public boolean useOtherDetail(){
		return mSP.getBoolean("use_other_detail",false);		
	}
	public boolean directCall(){
		return mSP.getBoolean("direct_call",false);		
	}	
	public boolean disableLongClick(){
		return mSP.getBoolean("disable_long_click",false);		
	}	
	private int getCharSize(){
		// Defaults to "2" when unset. Unlike the font and style keys this value is not trimmed, so
		// surrounding spaces make parseInt throw.
		return Integer.parseInt(mSP.getString("char_size","2"));
	}
	private int getFont(){
		return Integer.parseInt(mSP.getString("font_type","0").trim());
	}
	private int getTextStyle(){
		return Integer.parseInt(mSP.getString("text_style","0").trim());		
	}
	public int getContactsCharSize(){
		// With separate settings off, every screen shares char_size. For example, a char_size of
		// "3" gives 3 here and in the detail, dial and history getters.
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("char_size_contacts","2"));
		} else {
			return getCharSize();
		}
	}	
	public int getContactsFont(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("font_type_contacts","0").trim());
		} else {
			return getFont();
		}
	}
	public Typeface getContactsTypeface(Context c){
		// Stays null for font 0 or any value other than 1 or 2, which callers get as the platform
		// default font.
		Typeface tf = null;
		int font = getContactsFont();
		try{
			if(font == 1){
				tf = Typeface.createFromAsset(c.getAssets(), "ngtmp.ttf");
			} else if(font == 2){
				tf = Typeface.createFromAsset(c.getAssets(), "mplus-2p-regular.ttf");
			}
		} catch (Exception e) {
			// A failed asset load resets whichever key getContactsFont read, the separate or the
			// shared one, so the next call returns font 0. This call still returns null.
			if(mSP.getBoolean("enable_char_separate_setting", false)){
				mEditor.putString("font_type_contacts", "0");
			}else{
				mEditor.putString("font_type", "0");
			}
			mEditor.commit();
		}
		return tf;
	}	
	public int getContactsTextStyle(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("text_style_contacts","0").trim());		
		} else {
			return getTextStyle();
		}
	}	

	public int getDetailCharSize(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("char_size_detail","2"));
		} else {
			return getCharSize();
		}
	}	
	public int getDetailFont(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("font_type_detail","0").trim());
		} else {
			return getFont();
		}
	}
	/**
	 * Uses the same selection and reset steps as getContactsTypeface, applied to the detail keys.
	 */
	public Typeface getDetailTypeface(Context c){
		Typeface tf = null;
		int font = getDetailFont();
		try{
			if(font == 1){
				tf = Typeface.createFromAsset(c.getAssets(), "ngtmp.ttf");
			} else if(font == 2){
				tf = Typeface.createFromAsset(c.getAssets(), "mplus-2p-regular.ttf");
			}
		} catch (Exception e) {
			if(mSP.getBoolean("enable_char_separate_setting", false)){
				mEditor.putString("font_type_detail", "0");
			}else{
				mEditor.putString("font_type", "0");
			}
			mEditor.commit();
		}
		return tf;
	}	
	public int getDetailTextStyle(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("text_style_detail","0").trim());		
		} else {
			return getTextStyle();
		}
	}	

	public int getDialCharSize(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("char_size_dial","2"));
		} else {
			return getCharSize();
		}
	}	
	public int getDialFont(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("font_type_dial","0").trim());
		} else {
			return getFont();
		}
	}
	/**
	 * Uses the same selection and reset steps, applied to the dial keys. With separate settings
	 * off, a failure here also resets the shared font for every screen.
	 */
	public Typeface getDialTypeface(Context c){
		Typeface tf = null;
		int font = getDialFont();
		try{
			if(font == 1){
				tf = Typeface.createFromAsset(c.getAssets(), "ngtmp.ttf");
			} else if(font == 2){
				tf = Typeface.createFromAsset(c.getAssets(), "mplus-2p-regular.ttf");
			}
		} catch (Exception e) {
			if(mSP.getBoolean("enable_char_separate_setting", false)){
				mEditor.putString("font_type_dial", "0");
			}else{
				mEditor.putString("font_type", "0");
			}
			mEditor.commit();
		}
		return tf;	
	}	
	public int getDialTextStyle(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("text_style_dial","0").trim());		
		} else {
			return getTextStyle();
		}
	}	
	
	public int getHistoryCharSize(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("char_size_history","2"));
		} else {
			return getCharSize();
		}
	}	
	public int getHistoryFont(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("font_type_history","0").trim());
		} else {
			return getFont();
		}
	}
	/**
	 * Uses the same selection and reset steps, applied to the history keys.
	 */
	public Typeface getHistoryTypeface(Context c){
		Typeface tf = null;
		int font = getHistoryFont();
		try{
			if(font == 1){
				tf = Typeface.createFromAsset(c.getAssets(), "ngtmp.ttf");
			} else if(font == 2){
				tf = Typeface.createFromAsset(c.getAssets(), "mplus-2p-regular.ttf");
			}
		} catch (Exception e) {
			if(mSP.getBoolean("enable_char_separate_setting", false)){
				mEditor.putString("font_type_history", "0");
			}else{
				mEditor.putString("font_type", "0");
			}
			mEditor.commit();
		}
		return tf;
	}	
	public int getHistoryTextStyle(){
		if(mSP.getBoolean("enable_char_separate_setting", false)){
			return Integer.parseInt(mSP.getString("text_style_history","0").trim());		
		} else {
			return getTextStyle();
		}
	}	
	
	/*基本機能*/
	public int getPoints(){
		// A running total that is 0 when none has been saved.
		return mSP.getInt("points", 0);
	}
	public void addPoints(int points){
		// Adds to the stored total. For example, a total of 10 and addPoints(5) stores 15, while
		// negative points lower the total.
		mEditor.putInt("points", getPoints() + points);
		mEditor.commit();
	}
}
