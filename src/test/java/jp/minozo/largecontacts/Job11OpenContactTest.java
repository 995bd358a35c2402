/*
 * Checks what tapping a name in the all-contacts list does under the direct_call and
 * use_other_detail preferences.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import org.junit.Test;

public class Job11OpenContactTest extends AppTest {
    @Test // tapping a name dials a single number, else opens the detail or the system viewer
    public void tapNameDialsOrOpens() {
        contact(1, "山田太郎", "ヤマダ");
        row(1, "山田太郎", Phone.CONTENT_ITEM_TYPE, "090-1111-2222", "2");
        contact(2, "佐藤花子", "サトウ");
        row(2, "佐藤花子", Phone.CONTENT_ITEM_TYPE, "03-1111-2222", "1");
        row(2, "佐藤花子", Phone.CONTENT_ITEM_TYPE, "080-3333-4444", "2");
        // With direct_call on, a contact with exactly one number is dialled at once, while one
        // with two numbers opens ShowContactActivity with its id as EXTRA_UID.
        prefs().edit().putBoolean("direct_call", true).commit();
        start(AllContactsActivity.class);
        host.tap("山田太郎");
        assertEquals(Intent.ACTION_CALL, sent().getAction());
        assertEquals("tel:090-1111-2222", sent().getDataString());
        host.tap("佐藤花子");
        assertTrue(host.top() instanceof ShowContactActivity);
        assertEquals("2", host.top().getIntent().getStringExtra(Intent.EXTRA_UID));
        host.back();
        // use_other_detail hands the contact to the system viewer through ACTION_VIEW on its
        // Contacts URI and leaves the list on top.
        prefs().edit().putBoolean("direct_call", false).putBoolean("use_other_detail", true).commit();
        host.tap("山田太郎");
        assertEquals(Intent.ACTION_VIEW, sent().getAction());
        assertEquals(Contacts.CONTENT_URI + "/1", sent().getDataString());
        assertTrue(host.top() instanceof AllContactsActivity);
    }
}
