/*
 * Drives DialerActivity with a mix of hardware key events and on-screen digit taps. It checks the
 * hyphenated display, deletion, the add dialog's three intents and its cancel, and calling, and
 * then that turning off use_history hides the 履歴 button.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;
import org.junit.Test;

public class Job13DialerTest extends AppTest {
    @Test // keys build the number; delete, add dialog and call act on it
    public void dialerBuildsAndActs() {
        start(DialerActivity.class);
        TextView n = host.top().findViewById(R.id.textViewNumber);
        assertTrue(host.texts().contains("履歴"));
        host.key("KEYCODE_0");
        // split("") yields the single digits 3, 1, 2, 3, 4, 5, 6 and 7, each tapped by its key
        // label; with the keyed 0 and 8 they form 0312345678.
        for (String d : "31234567".split("")) host.tap(d);
        host.key("KEYCODE_8");
        assertEquals("03-1234-5678", n.getText().toString());
        host.tap("削除");
        assertEquals("03-1234-567", n.getText().toString());
        host.key("KEYCODE_8");
        host.tap("追加");
        host.tap("新規登録");
        assertEquals(Intent.ACTION_INSERT, sent().getAction());
        assertEquals(RawContacts.CONTENT_URI, sent().getData());
        // The display is hyphenated, but the phone extra carries the bare digits.
        assertEquals("0312345678", sent().getStringExtra("phone"));
        host.tap("追加");
        host.tap("既存の連絡先に追加");
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, sent().getAction());
        assertEquals("0312345678", sent().getStringExtra("phone"));
        host.tap("追加");
        host.tap("ウェブで検索");
        assertEquals("android.intent.action.WEB_SEARCH", sent().getAction());
        assertEquals("0312345678", sent().getStringExtra("query"));
        host.tap("追加");
        host.tap("キャンセル");
        assertNull(host.dialog());
        // キャンセル sends nothing, so only the three dialog choices were counted.
        assertEquals(3, host.sent.size());
        host.longTap("削除");
        assertEquals("", n.getText().toString());
        host.tap("電話をかける");
        // Calling with an empty number sends no intent, so the count is still 3.
        assertEquals(3, host.sent.size());
        host.key("KEYCODE_1");
        host.key("KEYCODE_1");
        host.key("KEYCODE_7");
        host.tap("電話をかける");
        assertEquals(Intent.ACTION_CALL, sent().getAction());
        assertEquals("tel:117", sent().getDataString());
        // After placing a call the dialer finishes, leaving no top activity.
        assertNull(host.top());
        prefs().edit().putBoolean("use_history", false).commit();
        start(DialerActivity.class);
        assertFalse(host.texts().contains("履歴"));
    }
}
