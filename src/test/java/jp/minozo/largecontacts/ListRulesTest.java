/*
 * Drives the contact, first-letter and group list screens through the test Host and checks the
 * names they show and the group order they save.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.List;
import org.junit.Test;

public class ListRulesTest extends AppTest {

    /**
     * Keeps the texts after the first "新規登録" and drops the very last one; if that text is missing,
     * indexOf gives -1 and the sublist starts at the first text.
     */
    List<String> names(List<String> texts) {
        return texts.subList(texts.indexOf("新規登録") + 1, texts.size() - 1);
    }

    @Test
    public void displayTargetKeepsContactsWithPhoneOrMail() {
        contact(1, "電話", "でんわ");
        row(1, "電話", Phone.CONTENT_ITEM_TYPE, "09011112222", "2");
        contact(2, "メール", "めーる");
        row(2, "メール", Email.CONTENT_ITEM_TYPE, "a@example.com", "1");
        contact(3, "なし", "なし");
        // Row i holds the names expected when display_target is i: 0 shows all three in reading
        // order (でんわ, なし, めーる), 1 phone or mail, 2 phone only and 3 mail only.
        String[][] want = { { "電話", "なし", "メール" }, { "電話", "メール" }, { "電話" }, { "メール" } };
        for (int target = 0; target < 4; target++) {
            prefs().edit().putString("display_target", String.valueOf(target)).commit();
            host = new start.Host();
            start(AllContactsActivity.class);
            List<String> shown = names(host.texts());
            shown.removeIf(t -> t.length() == 1);
            assertEquals(String.join(",", want[target]), String.join(",", shown));
        }
    }

    @Test
    public void alphaNumberAndOtherFollowTheFirstLetter() {
        contact(1, "Alice", null);
        contact(2, "3丁目", null);
        contact(3, "漢字", null);
        contact(4, "あべ", "アベ");
        contact(5, "ゐど", "ゐど");
        // Each case pairs the first letter sent as EXTRA_TEXT with the names expected: the reading
        // アベ is filed under あ, and ゐど lands under 他 together with the kanji name.
        String[][] cases = { { "英", "Alice" }, { "数", "3丁目" }, { "他", "ゐど,漢字" }, { "あ", "あべ" } };
        for (String[] c : cases) {
            host = new start.Host();
            host.start(new Intent(app, FirstLetterListActivity.class).putExtra(Intent.EXTRA_TEXT, c[0]));
            assertEquals(c[1], String.join(",", names(host.texts())));
        }
    }

    @Test
    public void groupMoveStopsAtTheEndsAndSavesTheOrder() {
        group("A", "a");
        group("B", "a");
        GroupListActivity a = (GroupListActivity) start(GroupListActivity.class);
        // The first argument is the row position and the second the direction: A at 1 cannot go up
        // (0), ★グループなし at 3 cannot go down (1), A going down gives B,A, and ★グループなし going up then
        // lands between B and A.
        a.move(1, 0);
        assertEquals("A,B,★グループなし,", prefs().getString("group_sort", ""));
        a.move(3, 1);
        assertEquals("A,B,★グループなし,", prefs().getString("group_sort", ""));
        a.move(1, 1);
        assertEquals("B,A,★グループなし,", prefs().getString("group_sort", ""));
        a.move(3, 0);
        assertEquals("B,★グループなし,A,", prefs().getString("group_sort", ""));
        host = new start.Host();
        // Reopening the screen must show the order that was saved.
        List<String> texts = start(GroupListActivity.class) == null ? null : host.texts();
        assertEquals("B,★グループなし,A", String.join(",", texts.subList(texts.indexOf("B"), texts.indexOf("A") + 1)));
    }
}
