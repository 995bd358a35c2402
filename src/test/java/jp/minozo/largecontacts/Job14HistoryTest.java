/*
 * Seeds one contact and three call-log entries, then checks HistoryActivity. Entries are split
 * into incoming and outgoing pages, switched by D-pad keys or by the 発信 and 着信 buttons. Each row
 * shows a name or a formatted number, a time and a type icon, and row taps and the 詳細 dialog send
 * intents or delete entries. A second case checks that page cursors close on rebuild and on
 * leaving.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import java.util.Calendar;
import org.junit.Test;

public class Job14HistoryTest extends AppTest {
    @Test // pages, tabs, rows, row tap and the detail dialogs of the call history
    public void historyPagesRowsAndDetail() {
        contact(1, "伊藤一郎", "イトウ");
        row(1, "伊藤一郎", Phone.CONTENT_ITEM_TYPE, "090-1111-2222", "2");
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, so month 10 shows as 11月; the other entries are one and
        // two hours earlier, at 3時13分 and 2時13分.
        c.set(2023, 10, 15, 4, 13);
        // Call types 1, 3 and 2 are CallLog incoming, missed and outgoing, so the first two fill
        // the incoming page and the last fills the outgoing page; only the first has a cached
        // name, and the others show formatted numbers.
        call("09011112222", c.getTimeInMillis(), 1, "伊藤一郎", 0);
        call("0120987654", c.getTimeInMillis() - 3600000, 3, null, 1);
        call("0312345678", c.getTimeInMillis() - 7200000, 2, "", 0);
        start(HistoryActivity.class);
        // Opening the history leaves no call flagged new.
        assertEquals(0, app.getContentResolver().query(Calls.CONTENT_URI, null, "new=1", null, null).getCount());
        String in = "[伊藤一郎, 11月15日 4時13分, 詳細, 0120-987-654, 11月15日 3時13分, 詳細]";
        String out = "[03-1234-5678, 11月15日 2時13分, 詳細]";
        // The first five texts belong to the top of the screen and are skipped; each row adds a
        // name or number, a time and 詳細.
        assertEquals(in, host.texts().subList(5, 11).toString());
        ListView l = host.top().findViewById(R.id.listViewIncoming);
        assertEquals(R.drawable.incoming, shadowOf(((ImageView) l.getChildAt(0).findViewById(R.id.imageViewType)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.missed, shadowOf(((ImageView) l.getChildAt(1).findViewById(R.id.imageViewType)).getDrawable()).getCreatedFromResId());
        RadioGroup tabs = host.top().findViewById(R.id.radioGroupTabs);
        host.key("KEYCODE_DPAD_RIGHT");
        assertEquals(R.id.radioButtonOutgoing, tabs.getCheckedRadioButtonId());
        assertEquals(out, host.texts().subList(5, host.texts().size() - 1).toString());
        l = host.top().findViewById(R.id.listViewOutgoing);
        assertEquals(R.drawable.outgoing, shadowOf(((ImageView) l.getChildAt(0).findViewById(R.id.imageViewType)).getDrawable()).getCreatedFromResId());
        host.key("KEYCODE_DPAD_LEFT");
        assertEquals(R.id.radioButtonIncoming, tabs.getCheckedRadioButtonId());
        assertEquals(in, host.texts().subList(5, 11).toString());
        host.tap("発信");
        assertEquals(out, host.texts().subList(5, 8).toString());
        host.tap("着信");
        host.tap("伊藤一郎");
        assertEquals(Intent.ACTION_CALL, sent().getAction());
        assertEquals("tel:09011112222", sent().getDataString());
        host.tap("詳細");
        host.tap("メッセージを送る");
        assertEquals("smsto:09011112222", sent().getDataString());
        host.tap("詳細");
        host.tap("連絡先を表示");
        assertEquals("1", host.top().getIntent().getStringExtra(Intent.EXTRA_UID));
        host.back();
        host.tap("詳細");
        // Deleting removes the entry from the log, leaving two, and from the page, so the next 詳細
        // opens the 0120 row.
        host.tap("履歴を削除");
        assertEquals(2, app.getContentResolver().query(Calls.CONTENT_URI, null, null, null, null).getCount());
        assertFalse(host.texts().contains("伊藤一郎"));
        host.tap("詳細");
        host.tap("新規登録");
        assertEquals(Intent.ACTION_INSERT, sent().getAction());
        assertEquals("0120987654", sent().getStringExtra("phone"));
        host.tap("詳細");
        host.tap("ウェブで検索");
        assertEquals("0120987654", sent().getStringExtra("query"));
    }

    @Test // a size change rebuilds the pages and closes the cursors left behind, as leaving does
    public void rebuiltAndLeftPagesCloseTheirCursors() {
        call("0312345678", 0, 1, null, 0);
        HistoryActivity a = (HistoryActivity) start(HistoryActivity.class);
        // The activity's cursor fields are read directly so that their closing can be checked.
        Cursor first = a.mIncomingCursor;
        // Changing char_size while settings are open makes the return rebuild the pages, which
        // closes the cursor the old page held.
        prefs().edit().putString("char_size", "1").commit();
        start(SettingsActivity.class);
        host.back();
        assertTrue(first.isClosed());
        assertTrue(host.texts().contains("03-1234-5678"));
        Cursor second = a.mOutgoingCursor;
        // Leaving the screen closes the rebuilt page's cursor too.
        host.back();
        assertTrue(second.isClosed());
    }
}
