/*
 * Drives the first-letter screens through the UI. Seven contacts with hiragana, katakana or no
 * readings are seeded, the main screen opens on the letter grid, and each tapped cell must list
 * exactly its names in FirstLetterListActivity. A second case checks that the list refreshes after
 * returning from settings.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.GridView;
import java.util.List;
import org.junit.Test;

public class Job06FirstLetterTest extends AppTest {
    @Test // the letter grid opens the list of contacts filed under the tapped letter, 英, 数 or 他
    public void letterOpensMatchingContacts() {
        contact(1, "河野", "こうの");
        contact(2, "後藤", "ゴトウ");
        contact(3, "加藤", "かとう");
        contact(4, "Smith", null);
        contact(5, "adams", null);
        contact(6, "7番", null);
        contact(7, "＠家", null);
        // Value 3 makes MainActivity open the letter grid, which the later lookup of
        // gridViewFirstLetter on the top activity relies on.
        prefs().edit().putInt("favorite_activity", 3).commit();
        start(MainActivity.class);
        List<String> t = host.texts(), letters = asList(app.getResources().getStringArray(R.array.first_letter));
        assertEquals(letters.subList(0, 10), t.subList(t.indexOf("頭文字") + 2, t.indexOf("頭文字") + 12));
        // Each row is a letter followed by its expected names in order; ゴトウ lands under こ beside
        // 河野, so katakana and voiced readings are filed under the plain hiragana letter.
        String[][] cells = { { "こ", "河野", "後藤" }, { "英", "Smith", "adams" }, { "数", "7番" }, { "他", "＠家" } };
        for (String[] cell : cells) {
            ((GridView) host.top().findViewById(R.id.gridViewFirstLetter)).setSelection(letters.indexOf(cell[0]));
            host.settle();
            host.tap(cell[0]);
            assertTrue(host.top() instanceof FirstLetterListActivity);
            t = host.texts();
            // Removing 新規登録 leaves the slice after 設定 as just the heading and the names.
            t.remove("新規登録");
            assertEquals(asList(cell), t.subList(t.indexOf("設定") + 1, t.size() - 1));
            host.back();
        }
    }

    @Test // the letter's first contact, added while settings were open, shows on return
    public void firstContactShowsOnReturn() {
        host.start(new Intent(app, FirstLetterListActivity.class).putExtra(Intent.EXTRA_TEXT, "あ"));
        host.tap("設定");
        contact(1, "阿部", "あべ");
        host.back();
        List<String> t = host.texts();
        assertEquals(asList("阿部"), t.subList(t.indexOf("新規登録") + 1, t.size() - 1));
    }
}
