/*
 * Checks the all-contacts list. Twelve contacts with hiragana, katakana and missing readings must
 * appear in reading order under one heading per first letter, with kana first, then Latin under S,
 * and digits last. A floating letter overlay must show while scrolling and hide afterwards, and a
 * second case checks that the list refreshes after settings.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class Job07AllContactsTest extends AppTest {
    @Test // every contact in reading order under letter headings; scrolling shows the top row's letter
    public void allContactsInOrderWithHeadingsAndOverlay() {
        String[] names = { "浜田", "加藤", "7番", "阿部", "中村", "Smith", "後藤", "安藤", "佐藤", "山田", "田中", "松本" };
        String[] readings = { "はまだ", "カトウ", null, "アベ", "なかむら", null, "ゴトウ", "あんどう", "さとう", "やまだ", "たなか", "まつもと" };
        for (int i = 0; i < names.length; i++) contact(i + 1, names[i], readings[i]);
        // Value 4 makes MainActivity show AllContactsActivity, which the cast on the next line
        // depends on.
        prefs().edit().putInt("favorite_activity", 4).commit();
        AllContactsActivity a = (AllContactsActivity) start(MainActivity.class);
        List<String> t = host.texts();
        assertEquals(asList("あ", "阿部", "安藤", "か", "加藤"), t.subList(t.indexOf("新規登録") + 1, t.indexOf("新規登録") + 6));
        TextView overlay = null;
        // The overlay is a TextView attached directly to the window manager rather than to the
        // layout, so it is searched for among the window's views; the last TextView found is kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) if (v instanceof TextView) overlay = (TextView) v;
        ListView list = a.findViewById(R.id.listViewResult);
        // Scrolling deep into the list puts the ま section at the top, so the visible tail runs
        // from ま to 7番 and the overlay must show ま.
        list.setSelection(9);
        host.settle();
        t = host.texts();
        assertEquals(asList("ま", "松本", "や", "山田", "S", "Smith", "7", "7番"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("ま", overlay.getText().toString());
        // Idling the main looper for 600 ms lets the delayed hide run, so the overlay must then be
        // INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test // the first contact, added while settings were open, shows on return
    public void firstContactShowsOnReturn() {
        start(AllContactsActivity.class);
        host.tap("設定");
        contact(1, "阿部", "あべ");
        host.back();
        List<String> t = host.texts();
        assertEquals(asList("あ", "阿部"), t.subList(t.indexOf("新規登録") + 1, t.size() - 1));
    }
}
