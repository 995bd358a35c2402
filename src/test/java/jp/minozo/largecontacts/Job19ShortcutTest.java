/*
 * Checks shortcut-creation mode on three picker screens. Tapping an entry sends the launcher's
 * install-shortcut intent, named after the entry and wrapping an intent to the detail screen with
 * the entry's id, and the picker then finishes.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;

public class Job19ShortcutTest extends AppTest {
    @Test // picking a contact or group for a shortcut broadcasts the launcher install and finishes
    public void shortcutsBroadcast() {
        contact(1, "山田太郎", "ヤマダ");
        long g = group("ゴルフ仲間", "a@example.com");
        // Each case holds the picker class, the entry to tap, the expected target class and the
        // expected EXTRA_UID; the group's id comes from the group helper.
        Object[][] cases = { { AllContactsActivity.class, "山田太郎", ShowContactActivity.class, "1" },
                { SearchActivity.class, "山田太郎", ShowContactActivity.class, "1" },
                { GroupListActivity.class, "ゴルフ仲間", MemberListActivity.class, String.valueOf(g) } };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) c[0];
            host.start(new Intent(app, cls).setAction(Intent.ACTION_CREATE_SHORTCUT));
            host.tap((String) c[1]);
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent().getAction());
            assertEquals(c[1], sent().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent s = sent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(((Class<?>) c[2]).getName(), s.getComponent().getClassName());
            assertEquals(c[3], s.getStringExtra(Intent.EXTRA_UID));
            // The picker finishes after sending, leaving no top activity.
            assertNull(host.top());
        }
    }
}
