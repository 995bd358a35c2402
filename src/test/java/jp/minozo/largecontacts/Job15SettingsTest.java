/*
 * Walks SettingsActivity. Each colour preference's picker stores an RGB value, and the
 * character-settings and ad-settings entries open their screens. The footer shows the app name and
 * version, and the use_dialer and use_history switches enable or disable the DialerActivity and
 * HistoryActivity components once the screen is left.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import com.milaren.widget.ColorPickerDialog;
import jp.minozo.largecontacts.metaps.MetapsActivity;
import org.junit.Test;

public class Job15SettingsTest extends AppTest {
    @Test // colour pickers store colours, links open, footer shows, pause toggles dialer/history
    public void settingsScreen() {
        start(SettingsActivity.class);
        String[] keys = { "label_b_color", "label_c_color", "b_color", "c_color" };
        String[] titles = { "見出しの背景色", "見出しの文字色", "背景色", "文字色" };
        for (int i = 0; i < 4; i++) {
            host.tap(titles[i]);
            assertTrue(host.dialog() instanceof ColorPickerDialog);
            // The picker's content sits in android.R.id.custom; its first child holds seek bars at
            // positions 1 to 3 for red, green and blue.
            ViewGroup g = (ViewGroup) ((ViewGroup) host.dialog().findViewById(android.R.id.custom)).getChildAt(0);
            // Progress b*40+i gives 40+i, 80+i and 120+i, so for i = 2 the stored colour is
            // rgb(42, 82, 122), and each key gets a distinct value.
            for (int b = 1; b < 4; b++) ((SeekBar) g.getChildAt(b)).setProgress(b * 40 + i);
            host.tap("OK");
            assertNull(host.dialog());
            assertEquals(Color.rgb(40 + i, 80 + i, 120 + i), prefs().getInt(keys[i], 0));
        }
        host.tap("文字の設定");
        assertTrue(host.top() instanceof SettingsCharActivity);
        host.back();
        ListView l = host.top().findViewById(android.R.id.list);
        // Scrolling to the last row lays out the footer so that its text can be found.
        l.setSelection(l.getCount() - 1);
        host.settle();
        assertTrue(host.texts().contains("大きな電話帳 ver.1.9"));
        host.tap("広告の設定");
        assertTrue(host.top() instanceof MetapsActivity);
        host.back();
        host.tap("ダイヤルを使う");
        assertFalse(prefs().getBoolean("use_dialer", true));
        // Component states are applied on leaving settings, so they are checked only after back.
        host.back();
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, DialerActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, HistoryActivity.class)));
        prefs().edit().putBoolean("use_dialer", true).putBoolean("use_history", false).commit();
        start(SettingsActivity.class);
        host.back();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, DialerActivity.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, HistoryActivity.class)));
    }
}
