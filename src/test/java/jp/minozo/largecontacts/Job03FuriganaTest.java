/*
 * Checks FuriganaActivity's tabs and filters. On opening, the あ tab lists 阿部 from the katakana
 * reading アベ and 伊藤 from いとう. The か tab includes the voiced ごとう. 英, 数 and 他 each take one name
 * without a reading. Tapping a name opens ShowContactActivity with the contact id. The second test
 * checks display target 1.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.List;
import org.junit.Test;

public class Job03FuriganaTest extends AppTest {
    @Test // あ tab on open, か tab with voiced kana, 英/数/他 tabs, a name opens its detail
    public void tabsFilterByRowAndNameOpensDetail() {
        contact(1, "阿部", "アベ");
        contact(2, "伊藤", "いとう");
        contact(3, "加藤", "カトウ");
        contact(4, "後藤", "ごとう");
        contact(5, "佐藤", "サトウ");
        contact(6, "Smith", null);
        contact(7, "7番", null);
        contact(8, "＠家", null);
        prefs().edit().putInt("favorite_activity", 1).commit();
        assertTrue(start(MainActivity.class) instanceof FuriganaActivity);
        List<String> t = host.texts();
        // The slice skips ふりがな and the text after it, starts at the tabs and ends before the last
        // text, so it covers the tabs, the header button and the rows.
        assertEquals(asList("あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "英", "数", "他", "新規登録", "阿部", "伊藤"),
                t.subList(t.indexOf("ふりがな") + 2, t.size() - 1));
        String[][] tabs = { { "か", "加藤", "後藤" }, { "英", "Smith" }, { "数", "7番" }, { "他", "＠家" } };
        for (String[] tab : tabs) {
            host.tap(tab[0]);
            t = host.texts();
            // Each tab's rows are read from the texts after the header's 新規登録.
            assertEquals(asList(tab).subList(1, tab.length), t.subList(t.indexOf("新規登録") + 1, t.size() - 1));
        }
        host.tap("＠家");
        assertTrue(host.top() instanceof ShowContactActivity);
        // The contact id reaches ShowContactActivity as a string in EXTRA_UID.
        assertEquals("8", host.top().getIntent().getStringExtra(Intent.EXTRA_UID));
    }

    @Test // display target 1 keeps the contacts with a number or an e-mail, each once
    public void displayTargetFiltersTheTab() {
        contact(1, "阿部", "あべ");
        contact(2, "伊藤", "いとう");
        contact(3, "宇野", "うの");
        row(1, "阿部", Phone.CONTENT_ITEM_TYPE, "0312345678", "1");
        row(1, "阿部", Email.CONTENT_ITEM_TYPE, "abe@example.com", "1");
        row(2, "伊藤", Email.CONTENT_ITEM_TYPE, "ito@example.com", "1");
        prefs().edit().putString("display_target", "1").commit();
        start(FuriganaActivity.class);
        List<String> t = host.texts();
        // 阿部 has both a phone row and an e-mail row but is listed once, and 宇野 has neither and is
        // left out.
        assertEquals(asList("阿部", "伊藤"), t.subList(t.indexOf("新規登録") + 1, t.size() - 1));
    }
}
