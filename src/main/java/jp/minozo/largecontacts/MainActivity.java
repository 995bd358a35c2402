/*
 * Sends the user to their preferred contacts screen on every resume: a stored favourite of 1 to 6
 * starts the matching screen and finishes this one, and any other value shows the mode choice
 * dialog instead.
 */
package jp.minozo.largecontacts;

import android.app.Activity;

import jp.minozo.largecontacts.util.Intents;
import jp.minozo.largecontacts.util.SPHandler;

public class MainActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		SPHandler sp = SPHandler.getInstance(this);
		if (sp.getFavoriteActivity() == 1) {
			Intents.startFuriganaActivity(this);
			finish();
		} else if (sp.getFavoriteActivity() == 2) {
			Intents.startGroupListActivity(this);
			finish();
		} else if (sp.getFavoriteActivity() == 3) {
			Intents.startFirstLetterActivity(this);
			finish();
		} else if (sp.getFavoriteActivity() == 4) {
			Intents.startAllContactsActivity(this);
			finish();
		} else if (sp.getFavoriteActivity() == 5) {
			Intents.startSearchActivity(this);
			finish();
		} else if (sp.getFavoriteActivity() == 6) {
			Intents.startAkasatanaActivity(this);
			finish();
		} else {
			Intents.showModeDialog(this);
		}
	}
}
