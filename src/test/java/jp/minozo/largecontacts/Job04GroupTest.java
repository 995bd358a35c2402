/*
 * Checks GroupListActivity against the groups in the provider. Groups with the same title in two
 * accounts show once. System groups appear with ★ names, followed by ★グループなし. A move down, then
 * up, keeps the new order when the screen is started again. Rename, delete and create are written
 * to the provider. show_system_group set to false hides the system groups. The second test starts
 * from no groups at all.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import java.util.List;
import org.junit.Test;

public class Job04GroupTest extends AppTest {
    @Test // merged and localized groups, moves kept, rename/delete/create written to the provider
    public void groupsListedMovedRenamedDeletedCreated() {
        long golf = group("ゴルフ", "a");
        group("ゴルフ", "b");
        group("旅行", "a");
        group("System Group: My Contacts", "a");
        group("Starred in Android", "b");
        row(1, "阿部", GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(golf), null);
        prefs().edit().putInt("favorite_activity", 2).commit();
        start(MainActivity.class);
        List<String> t = host.texts();
        // ゴルフ from accounts a and b shows as one entry. The system group titles appear as ★お気に入り
        // and ★マイコンタクト, and ★グループなし comes last.
        assertEquals(asList("ゴルフ", "旅行", "★お気に入り", "★マイコンタクト", "★グループなし"), t.subList(t.indexOf("新しいグループ") + 1, t.size() - 1));
        host.longTap("ゴルフ");
        host.tap("１つ下へ");
        host.longTap("★お気に入り");
        // At this point the long-tap dialog on ★お気に入り offers two items.
        assertEquals(2, ((android.app.AlertDialog) host.dialog()).getListView().getCount());
        host.tap("１つ上へ");
        // Starting the screen again shows that the moves were kept.
        start(GroupListActivity.class);
        t = host.texts();
        assertEquals(asList("旅行", "★お気に入り", "ゴルフ", "★マイコンタクト", "★グループなし"), t.subList(t.indexOf("新しいグループ") + 1, t.size() - 1));

        host.longTap("旅行");
        host.tap("グループ名の変更");
        host.type("海外");
        host.tap("変更する");
        assertEquals(1, app.getContentResolver().query(Groups.CONTENT_URI, null, "title = '海外'", null, null).getCount());
        host.longTap("ゴルフ");
        host.tap("グループの削除");
        host.tap("削除する");
        assertEquals(0, app.getContentResolver().query(Groups.CONTENT_URI, null, "title = 'ゴルフ'", null, null).getCount());
        // Deleting ゴルフ removes both ゴルフ groups and also the only data row, 阿部's membership in ゴルフ.
        assertEquals(0, app.getContentResolver().query(Data.CONTENT_URI, null, null, null, null).getCount());
        host.tap("新しいグループ");
        host.tap("作成する");
        // Creating with no name typed adds no group: the five groups, minus the two ゴルフ groups,
        // leave three.
        assertEquals(3, app.getContentResolver().query(Groups.CONTENT_URI, null, null, null, null).getCount());
        host.tap("新しいグループ");
        host.type("家族会");
        host.tap("作成する");
        Cursor c = app.getContentResolver().query(Groups.CONTENT_URI, null, "title = '家族会'", null, null);
        assertTrue(c.moveToFirst());
        // The new group is created in account a.
        assertEquals("a", c.getString(c.getColumnIndex(Groups.ACCOUNT_NAME)));
        assertTrue(host.texts().contains("家族会"));

        prefs().edit().putBoolean("show_system_group", false).commit();
        start(GroupListActivity.class);
        t = host.texts();
        // With system groups hidden, ★お気に入り and ★マイコンタクト disappear, and ★グループなし remains.
        assertEquals(asList("家族会", "海外", "★グループなし"), t.subList(t.indexOf("新しいグループ") + 1, t.size() - 1));
    }

    @Test // the first group of an empty phone, then an untitled group listed on return
    public void firstGroupThenUntitledGroup() {
        // The phone has no groups at all when this test starts.
        start(GroupListActivity.class);
        host.tap("新しいグループ");
        host.type("家族会");
        host.tap("作成する");
        assertTrue(host.texts().contains("家族会"));
        ContentValues untitled = new ContentValues();
        untitled.put(Groups.ACCOUNT_NAME, "a");
        app.getContentResolver().insert(Groups.CONTENT_URI, untitled);
        group("Starred in Android", "a");
        start(SettingsActivity.class);
        host.back();
        List<String> t = host.texts();
        // Only 家族会, ★お気に入り and ★グループなし are listed, and there is no ★マイコンタクト because no such system
        // group was inserted.
        assertEquals(asList("家族会", "★お気に入り", "★グループなし"), t.subList(t.indexOf("新しいグループ") + 1, t.size() - 1));
    }
}
