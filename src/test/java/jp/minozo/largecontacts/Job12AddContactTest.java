/*
 * Checks that both 新規登録 buttons, the one in the empty view and the one heading a non-empty list,
 * send ACTION_INSERT on RawContacts.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.ContactsContract.RawContacts;
import org.junit.Test;

public class Job12AddContactTest extends AppTest {
    @Test // the empty view's button and the list's header open the system insert screen
    public void newRowOpensInsert() {
        start(AllContactsActivity.class);
        assertTrue(host.texts().contains("連絡先がありません"));
        host.tap("新規登録");
        assertEquals(1, host.sent.size());
        assertEquals(Intent.ACTION_INSERT, sent().getAction());
        assertEquals(RawContacts.CONTENT_URI, sent().getData());
        contact(1, "山田太郎", "ヤマダ");
        // The screen is restarted after seeding a contact so that the list, not the empty view, is
        // shown; host.sent counts each insert, rising from 1 to 2.
        start(AllContactsActivity.class);
        assertFalse(host.texts().contains("連絡先がありません"));
        host.tap("新規登録");
        assertEquals(2, host.sent.size());
        assertEquals(Intent.ACTION_INSERT, sent().getAction());
        assertEquals(RawContacts.CONTENT_URI, sent().getData());
    }
}
