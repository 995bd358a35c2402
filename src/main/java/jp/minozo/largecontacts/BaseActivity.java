package jp.minozo.largecontacts;

import android.app.Activity;
import android.view.Menu;

/**
 * Base of the mode, dialer and history screens: its options menu holds item 0, which each screen
 * turns into the function dialog in onMenuItemSelected.
 */
public class BaseActivity extends Activity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.switch_mode);
		return super.onCreateOptionsMenu(menu);
	}
}
