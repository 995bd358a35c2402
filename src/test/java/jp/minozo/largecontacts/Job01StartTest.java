/*
 * Checks start-up routing: favourite_activity values 1 to 6 make MainActivity open
 * FuriganaActivity, GroupListActivity, FirstLetterActivity, AllContactsActivity, SearchActivity
 * and AkasatanaActivity. Going back from any of these leaves no activity. With no value saved,
 * MainActivity stays open and shows the 表示モード dialog, and picking グループ opens GroupListActivity.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import org.junit.Test;
import start.Host;

public class Job01StartTest extends AppTest {
    @Test // each saved mode opens in place of MainActivity; none saved asks, and the pick opens
    public void savedModeOpensElseDialogPicks() {
        Class<?>[] modes = { FuriganaActivity.class, GroupListActivity.class, FirstLetterActivity.class,
                AllContactsActivity.class, SearchActivity.class, AkasatanaActivity.class };
        for (int i = 0; i < modes.length; i++) {
            prefs().edit().putInt("favorite_activity", i + 1).commit();
            // A new Host for each mode, so no activity from the previous pass is on the stack.
            host = new Host();
            assertEquals(modes[i], start(MainActivity.class).getClass());
            host.back();
            assertNull(host.top());
        }
        prefs().edit().remove("favorite_activity").commit();
        host = new Host();
        assertTrue(start(MainActivity.class) instanceof MainActivity);
        assertEquals("表示モード", shadowOf((AlertDialog) host.dialog()).getTitle());
        host.tap("グループ");
        assertTrue(host.top() instanceof GroupListActivity);
        host.back();
        assertNull(host.top());
    }
}
