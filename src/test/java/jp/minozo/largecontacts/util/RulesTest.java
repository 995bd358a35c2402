/*
 * Checks the shared rules one by one: how readings are turned into hiragana and filed under a
 * first letter, how contacts, details and groups sort, how contact rows from a cursor are merged,
 * how the ad-free period is extended and reported, and how character size and font settings are
 * chosen and reset.
 */
package jp.minozo.largecontacts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.minozo.largecontacts.AppTest;
import jp.minozo.largecontacts.helper.ContactsHelper;
import jp.minozo.largecontacts.metaps.MetapsUtils;
import org.junit.Test;

public class RulesTest extends AppTest {

    @Test
    public void formatterFilesReadingsUnderPlainLetters() {
        assertEquals("やまだたろう", Formatter.kanaToGana("ヤマダタロウ"));
        assertEquals("ゔぁ abc 漢", Formatter.kanaToGana("ヴァ abc 漢"));
        // toFirst drops voicing marks (が→か, ぱ→は), enlarges small kana (ぁ, っ, ゃ), maps ゔ to う,
        // upper-cases Latin letters and keeps digits and kanji as they are.
        assertEquals("か", Formatter.toFirst("がっこう"));
        assertEquals("は", Formatter.toFirst("ぱん"));
        assertEquals("あ", Formatter.toFirst("ぁ"));
        assertEquals("つ", Formatter.toFirst("っ"));
        assertEquals("や", Formatter.toFirst("ゃ"));
        assertEquals("う", Formatter.toFirst("ゔ"));
        assertEquals("A", Formatter.toFirst("alice"));
        assertEquals("B", Formatter.toFirst("Bob"));
        assertEquals("3", Formatter.toFirst("3丁目"));
        assertEquals("漢", Formatter.toFirst("漢字"));
    }

    /**
     * Uses the reading as the display name too; the sort test relies on setPhoneticName storing
     * the reading as hiragana (イトウ becomes いとう) and setting FirstLetter.
     */
    static Contact contact(String reading) {
        Contact c = new Contact();
        c.DisplayName = reading;
        c.setPhoneticName(reading);
        return c;
    }

    @Test
    public void contactsSortHiraganaThenLatinThenTheRest() {
        ArrayList<Contact> list = new ArrayList<>();
        ArrayList<ContactDetail> details = new ArrayList<>();
        for (String r : new String[] { "3丁目", "Zed", "漢字", "イトウ", "Alice", "あべ" }) {
            list.add(contact(r));
            ContactDetail d = new ContactDetail();
            d.setPhoneticName(r);
            details.add(d);
        }
        Contact.sort(list);
        ContactDetail.sort(details);
        // Hiragana readings come first, then Latin, then a name led by a digit, then kanji, for
        // both Contact.sort and ContactDetail.sort.
        List<String> want = Arrays.asList("あべ", "いとう", "Alice", "Zed", "3丁目", "漢字");
        for (int i = 0; i < want.size(); i++) {
            assertEquals(want.get(i), list.get(i).PhoneticName);
            assertEquals(want.get(i), details.get(i).PhoneticName);
        }
        assertEquals("い", list.get(1).FirstLetter);
        assertEquals("その他", new ContactDetail().FirstLetter);
    }

    static Group group(String title, int order) {
        Group g = new Group();
        g.Title = title;
        g.Order = order;
        return g;
    }

    @Test
    public void groupsSortByOrderThenStarredTitlesAfterPlainOnesAndNoGroupLast() {
        // With every Order at 0, plain titles come first, starred ones after, and ★グループなし last.
        ArrayList<Group> list = new ArrayList<>(Arrays.asList(group("★お気に入り", 0), group("ゴルフ", 0),
                group("★グループなし", 0), group("家族", 0)));
        Group.sort(list);
        assertEquals("ゴルフ,家族,★お気に入り,★グループなし", titles(list));
        // After the first sort, index 3 is the old ★グループなし, so removing it leaves only the one
        // with Order 1; Order decides first, which puts it after the Order 0 groups and before 旅行
        // at 2.
        list.add(group("旅行", 2));
        list.add(group("★グループなし", 1));
        list.remove(3);
        Group.sort(list);
        assertEquals("ゴルフ,家族,★お気に入り,★グループなし,旅行", titles(list));
    }

    static String titles(List<Group> list) {
        StringBuilder sb = new StringBuilder();
        for (Group g : list) sb.append(sb.length() > 0 ? "," : "").append(g.Title);
        return sb.toString();
    }

    @Test
    public void cursorToListMergesRowsJoinsReadingsAndFallsBackToTheName() {
        // data9, data8 and data7 are the phonetic family, middle and given columns of
        // ContactsContract's StructuredName. Both rows of contact 1 merge into one entry, where
        // the second row's name and starred flag win, the null middle reading is skipped and
        // ヤマダ+タロウ becomes やまだたろう.
        MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "display_name", "data9", "data8", "data7", "starred" });
        c.addRow(new Object[] { 1, "山田", "ヤマダ", null, null, 0 });
        c.addRow(new Object[] { 1, "山田太郎", "ヤマダ", null, "タロウ", 1 });
        c.addRow(new Object[] { 2, "Alice", null, null, null, 0 });
        List<Contact> list = ContactsHelper.cursorToList(c);
        assertEquals(2, list.size());
        assertEquals("山田太郎", list.get(0).DisplayName);
        assertEquals("やまだたろう", list.get(0).PhoneticName);
        assertEquals(1, list.get(0).Starred);
        assertEquals("Alice", list.get(1).PhoneticName);
        assertEquals("A", list.get(1).FirstLetter);
    }

    @Test
    public void adFreePeriodNeverExtendedExpiredAndRunning() {
        assertTrue(MetapsUtils.showAd(app));
        assertEquals(app.getString(jp.minozo.largecontacts.R.string.show_ad), MetapsUtils.period(app));
        // Stores an end three days back (86400000 ms is one day), so the period counts as expired
        // and ads still show.
        app.getSharedPreferences("PERIOD", 0).edit().putLong("PERIOD", System.currentTimeMillis() - 3 * 86400000L).commit();
        assertTrue(MetapsUtils.showAd(app));
        assertEquals(app.getString(jp.minozo.largecontacts.R.string.show_ad), MetapsUtils.period(app));
        MetapsUtils.extend(app);
        assertFalse(MetapsUtils.showAd(app));
        // One extend runs a month from today; Calendar months start at 0, hence the +1 in the
        // expected text.
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.MONTH, 1);
        assertEquals("〜 " + end.get(java.util.Calendar.YEAR) + "/" + (end.get(java.util.Calendar.MONTH) + 1) + "/"
                + end.get(java.util.Calendar.DAY_OF_MONTH), MetapsUtils.period(app));
        // A second extend adds its month to the running end, not to today, so the date moves to
        // two months ahead.
        MetapsUtils.extend(app);
        end.add(java.util.Calendar.MONTH, 1);
        assertTrue(MetapsUtils.period(app).endsWith("/" + (end.get(java.util.Calendar.MONTH) + 1) + "/"
                + end.get(java.util.Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void charSettingsSharedOrPerScreenAndAFontThatFailsIsReset() {
        SPHandler sp = SPHandler.getInstance(app);
        prefs().edit().putString("char_size", "3").putString("char_size_detail", "1").putString("font_type", "1")
                .putString("font_type_history", "2").commit();
        // With enable_char_separate_setting off, every screen reads the shared char_size and
        // font_type.
        assertEquals(3, sp.getDetailCharSize());
        assertEquals(1, sp.getHistoryFont());
        prefs().edit().putBoolean("enable_char_separate_setting", true).commit();
        assertEquals(1, sp.getDetailCharSize());
        assertEquals(2, sp.getContactsCharSize());
        assertEquals(2, sp.getHistoryFont());
        assertTrue(sp.getHistoryTypeface(app) != null);

        ContextWrapper noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return null;
            }
        };
        // With no AssetManager the font cannot load, so null comes back and only the key that was
        // read, font_type_history, is reset to 0; the shared font_type keeps 1 until it is read
        // for the dial screen with the separate setting off.
        assertNull(sp.getHistoryTypeface(noAssets));
        assertEquals("0", prefs().getString("font_type_history", null));
        assertEquals("1", prefs().getString("font_type", null));
        prefs().edit().putBoolean("enable_char_separate_setting", false).commit();
        assertNull(sp.getDialTypeface(noAssets));
        assertEquals("0", prefs().getString("font_type", null));
        assertEquals(Typeface.NORMAL, sp.getContactsTextStyle());
    }
}
