/*
 * Exercises ShowContactActivity for one seeded contact. It checks the name, the hiragana reading,
 * and the phone, mail and address rows with their type icons. It then checks the intent sent by
 * each tap, long tap, address menu item, edit button and option menu entry, followed by the
 * long-tap preference, the reading under Locale.US, and the delete confirmation. A second case
 * checks density scaling.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.List;
import java.util.Locale;
import jp.minozo.largecontacts.util.Constants;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class Job10ShowContactTest extends AppTest {
    @Test // the detail lists name, reading, numbers, mails and addresses, and acts on each
    public void detailShowsAndActs() {
        contact(1, "山田太郎", "ヤマダ");
        // Phone type 2 is TYPE_MOBILE and 1 is TYPE_HOME, which select the mobile_phone and home
        // icons checked below.
        row(1, "山田太郎", Phone.CONTENT_ITEM_TYPE, "090-1234-5678", "2");
        row(1, "山田太郎", Phone.CONTENT_ITEM_TYPE, "03-1234-5678", "1");
        // Email type 4 is TYPE_MOBILE and 1 is TYPE_HOME, giving the mobile_phone and computer
        // icons.
        row(1, "山田太郎", Email.CONTENT_ITEM_TYPE, "taro@docomo.ne.jp", "4");
        row(1, "山田太郎", Email.CONTENT_ITEM_TYPE, "taro@example.com", "1");
        row(1, "山田太郎", StructuredPostal.CONTENT_ITEM_TYPE, "東京都千代田区1-1", "1");
        Intent show = new Intent(app, ShowContactActivity.class).putExtra(Intent.EXTRA_UID, "1");
        Activity a = host.start(show);
        List<String> t = host.texts();
        assertEquals(asList("山田太郎", "やまだ", "電話番号", "090-1234-5678", "03-1234-5678", "メールアドレス", "taro@docomo.ne.jp",
                "taro@example.com", "住所", "東京都千代田区1-1", "変更する", "削除"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        ViewGroup rows = a.findViewById(R.id.linearLayoutDetail);
        // Entry i - 1 belongs to child i; only children 1, 2, 4 and 5 are checked, so the 0 entry
        // is never read.
        int[] icons = { R.drawable.mobile_phone, R.drawable.home, 0, R.drawable.mobile_phone, R.drawable.computer };
        for (int i : new int[] { 1, 2, 4, 5 })
            assertEquals(icons[i - 1], shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.imageViewIcon)).getDrawable()).getCreatedFromResId());

        host.tap("090-1234-5678");
        assertEquals(Intent.ACTION_CALL + " tel:090-1234-5678", sent().getAction() + " " + sent().getData());
        host.longTap("03-1234-5678");
        // A long tap sends SMS instead, and the smsto: URI drops the hyphens, so 03-1234-5678
        // becomes 0312345678.
        assertEquals(Intent.ACTION_SENDTO + " smsto:0312345678", sent().getAction() + " " + sent().getData());
        host.tap("taro@example.com");
        assertEquals(Intent.ACTION_SENDTO + " mailto:taro@example.com", sent().getAction() + " " + sent().getData());
        // An address tap opens a menu, so each of the three address actions needs its own tap on
        // the address first.
        host.tap("東京都千代田区1-1");
        host.tap("地図で見る");
        assertEquals(Intent.ACTION_VIEW + " geo:0,0?q=%E6%9D%B1%E4%BA%AC%E9%83%BD%E5%8D%83%E4%BB%A3%E7%94%B0%E5%8C%BA1-1", sent().getAction() + " " + sent().getData());
        host.tap("東京都千代田区1-1");
        host.tap("コピー");
        assertEquals("東京都千代田区1-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        host.tap("東京都千代田区1-1");
        host.tap("共有");
        assertEquals("東京都千代田区1-1", sent().getStringExtra(Intent.EXTRA_TEXT));
        host.tap("変更する");
        assertEquals(Intent.ACTION_EDIT + " content://com.android.contacts/contacts/1", sent().getAction() + " " + sent().getData());
        host.menu(1);
        assertEquals(Intent.ACTION_VIEW + " content://com.android.contacts/contacts/1", sent().getAction() + " " + sent().getData());
        host.menu(0);
        assertTrue(host.top() instanceof SettingsActivity);
        host.back();

        // With disable_long_click set, a long tap on a number must not send an SMS intent.
        prefs().edit().putBoolean("disable_long_click", true).commit();
        host.start(show);
        host.longTap("090-1234-5678");
        assertNotEquals(Intent.ACTION_SENDTO, sent().getAction());
        // The screen restarted under Locale.US drops the reading row; the default locale stays
        // changed for the rest of this test.
        Locale.setDefault(Locale.US);
        Activity b = host.start(show);
        assertFalse(host.texts().contains("やまだ"));
        host.tap("削除");
        host.tap("いいえ");
        // Answering いいえ deletes nothing, so all six Data rows remain.
        assertEquals(6, app.getContentResolver().query(Data.CONTENT_URI, null, null, null, null).getCount());
        host.tap("削除");
        host.tap("はい");
        assertEquals(0, app.getContentResolver().query(Data.CONTENT_URI, null, null, null, null).getCount());
        // Confirming removes every Data row and finishes the screen, so a different activity is on
        // top.
        assertNotSame(b, host.top());
    }

    @Test // on a 2x screen the detail is sized for its density once
    @Config(qualifiers = "+xhdpi")
    public void detailSizedForTheDensityOnce() {
        contact(1, "山田太郎", "ヤマダ");
        Activity a = host.start(new Intent(app, ShowContactActivity.class).putExtra(Intent.EXTRA_UID, "1"));
        // xhdpi doubles the table size once; scaling twice would miss the 0.5 px tolerance.
        assertEquals(Constants.DETAIL_TEXT_SIZE[2] * 2, ((TextView) a.findViewById(R.id.textViewPhoneticName)).getTextSize(), 0.5f);
    }
}
