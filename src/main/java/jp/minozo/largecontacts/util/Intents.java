/*
 * Static helpers that turn user actions into Intents. Screens inside the app are started by class,
 * while calls, messages, contact insertion or editing, maps and sharing go to whichever app
 * handles the action. startShowContactActivity reads SPHandler settings to choose between dialing
 * at once, opening the system contact view or the app's own detail screen. The three dialogs build
 * menus from string resources and map the tapped index back to these helpers. The two mode dialogs
 * finish the calling Activity after starting the new screen, so the chosen screen replaces the
 * current one instead of stacking on it.
 */
package jp.minozo.largecontacts.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import jp.minozo.largecontacts.AkasatanaActivity;
import jp.minozo.largecontacts.AkasatanaDetailActivity;
import jp.minozo.largecontacts.AllContactsActivity;
import jp.minozo.largecontacts.DialerActivity;
import jp.minozo.largecontacts.FirstLetterActivity;
import jp.minozo.largecontacts.FirstLetterListActivity;
import jp.minozo.largecontacts.FuriganaActivity;
import jp.minozo.largecontacts.GroupListActivity;
import jp.minozo.largecontacts.HistoryActivity;
import jp.minozo.largecontacts.MainActivity;
import jp.minozo.largecontacts.R;
import jp.minozo.largecontacts.SearchActivity;
import jp.minozo.largecontacts.ShowContactActivity;

public class Intents {
	/*Activityの表示*/
	public static void startMainActivity(Context c){
		Intent i = new Intent(c, MainActivity.class);
		c.startActivity(i);
	}
	public static void startDialerActivity(Context c){
		Intent i = new Intent(c, DialerActivity.class);
		c.startActivity(i);
	}
	public static void startHistoryActivity(Context c){
		Intent i = new Intent(c, HistoryActivity.class);
		c.startActivity(i);
	}
	public static void startFuriganaActivity(Context c){
		Intent i = new Intent(c, FuriganaActivity.class);
		c.startActivity(i);		
	}
	public static void startGroupListActivity(Context c){
		Intent i = new Intent(c, GroupListActivity.class);
		c.startActivity(i);
	}
	public static void startFirstLetterActivity(Context c){
		Intent i = new Intent(c, FirstLetterActivity.class);
		c.startActivity(i);
	}
	public static void startAllContactsActivity(Context c){
		Intent i = new Intent(c, AllContactsActivity.class);
		c.startActivity(i);
	}
	public static void startSearchActivity(Context c){
		Intent i = new Intent(c, SearchActivity.class);
		c.startActivity(i);		
	}
	public static void startAkasatanaActivity(Context c){
		Intent i = new Intent(c, AkasatanaActivity.class);
		c.startActivity(i);
	}
	/**
	 * The letter travels as the EXTRA_TEXT extra, so the receiving screen must read that same key;
	 * startFirstLetterListActivity below uses the same key.
	 */
	public static void startAkasatanaDetailActivity(Context c, String firstLetter){
		Intent i = new Intent(c, AkasatanaDetailActivity.class);
		i.putExtra(Intent.EXTRA_TEXT, firstLetter);
		c.startActivity(i);
	}
	public static void startFirstLetterListActivity(Context c,String firstLetter){
		Intent i = new Intent(c, FirstLetterListActivity.class);
		i.putExtra(Intent.EXTRA_TEXT, firstLetter);
		c.startActivity(i);
	}
	public static void startInsertContactActivity(Context c){
		// Opens the platform's new-contact editor by targeting RawContacts. Unlike the overload
		// further down, it passes no number and does not catch ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_INSERT);
        i.setData(RawContacts.CONTENT_URI);
        c.startActivity(i);    
	}
	/**
	 * Chooses among three outcomes. When direct calling is on and the contact has exactly one
	 * phone number, that number is dialed at once. Otherwise useOtherDetail selects the system
	 * contact viewer or ShowContactActivity. For example, a contact with two numbers falls through
	 * to a detail screen even in call mode.
	 */
	public static void startShowContactActivity(Context c,long id){
		SPHandler sp = SPHandler.getInstance(c);
		if(sp.directCall()){ 
			/*通話モード*/
			String tel = null;
			int count = 0;
			// Only Data rows whose mimetype is the phone item type and whose contact_id matches
			// are returned, so the row count equals the contact's number of phone numbers.
			Cursor cursor = c.getContentResolver().query(Data.CONTENT_URI, null,
					"mimetype = ? and contact_id = " + id,
					new String[] {Phone.CONTENT_ITEM_TYPE} , null);
			// Counting rows while keeping the last number means tel holds the only number exactly
			// when count ends at 1.
			while(cursor.moveToNext()){
				tel = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				count++;
			}
			cursor.close();
			// Zero or several numbers skip the call and fall through to the detail screens below.
			if (count == 1) {
				Uri uri = Uri.parse("tel:" + tel); 
				// ACTION_CALL places the call without showing a dialer first and needs the
				// CALL_PHONE permission.
				Intent i = new Intent(Intent.ACTION_CALL,uri); 
				c.startActivity(i); 
				return;
			}
		}
		if(SPHandler.getInstance(c).useOtherDetail()){
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Appends the id to the contacts content URI, so id 42 gives a URI ending in /42,
			// which the system contacts app shows.
			i.setData(Uri.parse(Contacts.CONTENT_URI.toString() + "/" + String.valueOf(id)));
			c.startActivity(i); 
			
		} else {
			Intent i = new Intent(c, ShowContactActivity.class);
			// The id is sent as a String under EXTRA_UID, so the receiver must read a string
			// extra, not a long.
			i.putExtra(Intent.EXTRA_UID, String.valueOf(id));
			c.startActivity(i);
		}
		
	}
	/*外部Intentの呼び出し*/
	/*電話APP*/
	public static void startCallActivity(Context c, String number){
		// A number such as 123 becomes tel:123. This is the same call action as the direct-call
		// path above, but here a missing handler is caught.
		Uri uri = Uri.parse("tel:" + number); 
		Intent i = new Intent(Intent.ACTION_CALL,uri); 
		try{
			c.startActivity(i); 
		} catch (ActivityNotFoundException e) {
			// When no app handles the intent, a short toast is shown instead of letting the
			// exception end the app.
			Toast.makeText(c, R.string.no_activity, Toast.LENGTH_SHORT).show();			
		}
	}
	/*メール/メッセージAPP*/
	public static void startMessageActivity(Context c, String number){
		// smsto: with ACTION_SENDTO limits the handlers to messaging apps and fills in the
		// recipient.
		Uri uri = Uri.parse("smsto:" + number); 
		Intent i = new Intent(Intent.ACTION_SENDTO, uri); 
		try{
			c.startActivity(i); 
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, R.string.no_activity, Toast.LENGTH_SHORT).show();			
		}
	}
	/*連絡先新規登録*/
	public static void startInsertContactActivity(Context c, String number){
        Intent i = new Intent(Intent.ACTION_INSERT);
        i.setData(RawContacts.CONTENT_URI);
        // Null or empty numbers are left out, so the editor opens with a blank phone field.
        if(number!=null&&number.length()>0){
        	// "phone" is the key the platform contacts editor reads for a prefilled phone number.
        	i.putExtra("phone", number);
        }
        try{
			c.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, R.string.no_activity, Toast.LENGTH_SHORT).show();
		}
	}	
	/*連絡先編集*/
	public static void startUpdateContactActivity(Context c, String number){
		// INSERT_OR_EDIT with the contact item type lets the user pick an existing contact or
		// create a new one with the number prefilled. Unlike the insert helper, a null number is
		// passed through unchecked.
		Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		i.setType(Contacts.CONTENT_ITEM_TYPE);
		i.putExtra("phone", number); 
		try{
			c.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(c, R.string.no_activity, Toast.LENGTH_SHORT).show();
		}
	}
	/*マップ表示*/
	public static void startViewMapActivity(Context c, String address) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// The 0,0 centre with q= asks the map app to search for the encoded address. For example,
		// "Tokyo #1" gives geo:0,0?q=Tokyo%20%231.
		i.setData(Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		c.startActivity(i);
	}
	/*アドレス送信*/
	public static void startShareActivity(Context c, String address) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, address);
		// The text/plain type makes any app that accepts shared text a candidate, with the address
		// as the body.
		i.setType("text/plain");
		c.startActivity(i);
	}
	/*アドレスダイアログ表示*/
	public static void showSendAddressDialog(final Activity c, final String address){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        // Item order fixes the which values in onClick: 0 map, 1 copy, 2 share, 3 cancel.
        final CharSequence[] menu = {c.getString(R.string.show_map), 
			        		 		 c.getString(R.string.copy), 
			        		 		 c.getString(R.string.share), 
			        		 		 c.getString(R.string.cancel)};
        alertDialogBuilder.setTitle(R.string.paddress)
	        .setItems(menu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
						case 0:
							Intents.startViewMapActivity(c, address);
							break;
						case 1:
							ClipboardManager clipboardManager = 
									(ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
							// Stores the address as plain text on the system clipboard so it can
							// be pasted into another app.
							clipboardManager.setText(address);
							Toast.makeText(c, R.string.copy_completed, Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Intents.startShareActivity(c, address);
							break;
						// Cancel at index 3 needs no action, because choosing any item dismisses
						// the dialog.
						default:
							break;
					}
				}
        	});				
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
	/*表示モード*/
	public static void showModeDialog(final Activity c){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
    	// The order of these adds sets the which indices used below. The akasatana entry is
    	// appended only for the Japanese locale, so index 5 exists only there.
    	ArrayList<String> menuList = new ArrayList<String>();
    	menuList.add(c.getString(R.string.furigana));
    	menuList.add(c.getString(R.string.group));
    	menuList.add(c.getString(R.string.firstletter));
    	menuList.add(c.getString(R.string.all_contacts));
    	menuList.add(c.getString(R.string.search));
    	Locale locale = Locale.getDefault();
    	// Locale.equals compares language and country, so only ja_JP matches. A device set to
    	// Japanese with another or no country hides the entry.
    	if(locale.equals(Locale.JAPAN)){
    		menuList.add(c.getString(R.string.akasatana));
    	}
    	final CharSequence[] menu = menuList.toArray(new String[0]);
    	alertDialogBuilder.setTitle(R.string.mode)
			        .setItems(menu, new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which){
		        		// The stored favorite is compared one-based against the zero-based index.
		        		// With favorite 1, tapping furigana (which 0) just closes the dialog, and
		        		// the current Activity is neither relaunched nor finished.
		        		if(SPHandler.getInstance(c).getFavoriteActivity() == which + 1){
		        			return;
		        		}
		        		switch(which){
		        			case 0:
		        				Intents.startFuriganaActivity(c);
		        				c.finish();
		        				break;
		        			case 1:
		        				Intents.startGroupListActivity(c);
		        				c.finish();
		        				break;
		        			case 2:
		        				Intents.startFirstLetterActivity(c);
		        				c.finish();
		        				break;
		        			case 3:
		        				Intents.startAllContactsActivity(c);
		        				c.finish();
		        				break;
		        			case 4:
		        				Intents.startSearchActivity(c);
		        				c.finish();
		        				break;
		        			case 5:
		        				Intents.startAkasatanaActivity(c);
		        				c.finish();
		        				break;
		        			default:
		        				break;
		        		}
		        	}
		        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
	}
	/*機能ダイアログ表示*/
	public static void showFunctionDialog(
			final Activity c, 
			final int aid){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        final SPHandler sp = SPHandler.getInstance(c);
        // The first entries follow the same order as showModeDialog. Dial and history are then
        // appended only when enabled, so what indices 5 to 7 mean shifts with the locale and these
        // settings.
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(c.getString(R.string.furigana));
       	menuList.add(c.getString(R.string.group));
       	menuList.add(c.getString(R.string.firstletter));
       	menuList.add(c.getString(R.string.all_contacts));
       	menuList.add(c.getString(R.string.search));
    	final Locale locale = Locale.getDefault();
    	if(locale.equals(Locale.JAPAN)){
    		menuList.add(c.getString(R.string.akasatana));
    	}
        if(sp.useDialer()){
        	menuList.add(c.getString(R.string.dial));
        }
        if(sp.useHistory()){
        	menuList.add(c.getString(R.string.history));
        }
        final CharSequence[] menu = menuList.toArray(new String[0]);
        alertDialogBuilder.setTitle(R.string.function_mode)
			        .setItems(menu, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
		        			switch(which){
		        			case 0:
		        				Intents.startFuriganaActivity(c);
		        				c.finish();
		        				break;
		        			case 1:
		        				Intents.startGroupListActivity(c);
		        				c.finish();
		        				break;
		        			case 2:
		        				Intents.startFirstLetterActivity(c);
		        				c.finish();
		        				break;
		        			case 3:
		        				Intents.startAllContactsActivity(c);
		        				c.finish();
		        				break;
		        			case 4:
		        				Intents.startSearchActivity(c);
		        				c.finish();
		        				break;
		        			// Under the Japanese locale, index 5 is akasatana. Elsewhere it is the
		        			// first optional entry: dial if enabled, otherwise history.
		        			case 5:
		        				if(locale.equals(Locale.JAPAN)){
		        					Intents.startAkasatanaActivity(c);
		        				} else {
		        					if(sp.useDialer()){
		        						Intents.startDialerActivity(c);
		        					} else {
		        						Intents.startHistoryActivity(c);
		        					}
		        				}
		        				c.finish();
		        				break;
		        			case 6:
		        				// In Japan, index 6 is the first optional entry. Elsewhere it
		        				// exists only when both dial and history are on, and it is then
		        				// history.
		        				if(locale.equals(Locale.JAPAN)){
		        					if(sp.useDialer()){
		        						Intents.startDialerActivity(c);
		        					} else {
		        						Intents.startHistoryActivity(c);
		        					}
		        				} else {
		        					Intents.startHistoryActivity(c);
		        				}
		        				c.finish();
		        				break;
		        			// Index 7 exists only under the Japanese locale with both dial and
		        			// history on, and is then history.
		        			case 7:	
	    						Intents.startHistoryActivity(c);
		        				c.finish();
	    						break;
	        				default:
	        					break;
	        		}
	        	}
        	});
        AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
