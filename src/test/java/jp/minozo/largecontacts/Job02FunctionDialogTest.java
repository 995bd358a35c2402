/*
 * Checks the function dialog. From each mode screen, the back text and menu item 0 open 機能の切替 with
 * its eight items, and each mode item opens its screen. ダイヤル and 履歴 open the dialer and the
 * history screen. The use_dialer and use_history settings each remove their item from the dialog.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import org.junit.Test;

public class Job02FunctionDialogTest extends AppTest {
    @Test // title back text and menu item 0 open the function dialog; items open their screens
    public void functionDialogSwitchesScreens() {
        Class<?>[] screens = { FuriganaActivity.class, GroupListActivity.class, FirstLetterActivity.class,
                AllContactsActivity.class, SearchActivity.class, AkasatanaActivity.class };
        String[] items = { "ふりがな", "グループ", "頭文字", "すべての連絡先", "検索", "あかさたな", "ダイヤル", "履歴" };
        start(AkasatanaActivity.class);
        for (int i = 0; i < 6; i++) {
            // The test starts on AkasatanaActivity, index 5, and pass i taps items[i]: pass 0
            // expects screens[5], and pass 1 expects screens[0] after ふりがな was tapped.
            assertEquals(screens[(i + 5) % 6], host.top().getClass());
            host.tap("モード切替");
            assertEquals("機能の切替", shadowOf((AlertDialog) host.dialog()).getTitle());
            assertEquals(asList(items), asList(shadowOf((AlertDialog) host.dialog()).getItems()));
            // Back closes the dialog without switching screens, so the menu path is tried on the
            // same screen.
            host.back();
            assertNull(host.dialog());
            host.menu(0);
            host.tap(items[i]);
        }
        host.menu(0);
        host.tap("ダイヤル");
        assertEquals(DialerActivity.class, host.top().getClass());
        host = new start.Host();
        start(SearchActivity.class);
        host.menu(0);
        host.tap("履歴");
        assertEquals(HistoryActivity.class, host.top().getClass());
        host.back();
        assertNull(host.top());

        // use_dialer set to false drops ダイヤル, and use_history set to false drops 履歴; the other
        // item still works in each case.
        prefs().edit().putBoolean("use_dialer", false).commit();
        start(SearchActivity.class);
        host.menu(0);
        assertFalse(asList(shadowOf((AlertDialog) host.dialog()).getItems()).contains("ダイヤル"));
        host.tap("履歴");
        assertEquals(HistoryActivity.class, host.top().getClass());
        prefs().edit().putBoolean("use_dialer", true).putBoolean("use_history", false).commit();
        start(SearchActivity.class);
        host.menu(0);
        assertFalse(asList(shadowOf((AlertDialog) host.dialog()).getItems()).contains("履歴"));
        host.tap("ダイヤル");
        assertEquals(DialerActivity.class, host.top().getClass());
    }
}
