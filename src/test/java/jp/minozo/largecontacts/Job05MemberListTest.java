/*
 * Checks MemberListActivity. Opening ゴルフ lists its members from both accounts, sorted by reading.
 * ★グループなし lists the contacts that have no membership row. Display target 2 narrows that list to
 * contacts with a phone row. A member added while settings were open shows after returning.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.List;
import org.junit.Test;

public class Job05MemberListTest extends AppTest {
    @Test // a merged group lists its members in both accounts; "no group" the rest; display target filters
    public void groupMembersAndUngrouped() {
        // Two ゴルフ groups, in accounts a and b, and 旅行 in account a; 伊藤 and 阿部 each join a
        // different ゴルフ group.
        String[] g = { String.valueOf(group("ゴルフ", "a")), String.valueOf(group("ゴルフ", "b")), String.valueOf(group("旅行", "a")) };
        contact(1, "伊藤", "いとう");
        contact(2, "阿部", "あべ");
        contact(3, "加藤", "かとう");
        contact(4, "佐藤", "さとう");
        contact(5, "田中", "たなか");
        row(1, "伊藤", GroupMembership.CONTENT_ITEM_TYPE, g[0], null);
        row(2, "阿部", GroupMembership.CONTENT_ITEM_TYPE, g[1], null);
        row(3, "加藤", GroupMembership.CONTENT_ITEM_TYPE, g[2], null);
        row(5, "田中", Phone.CONTENT_ITEM_TYPE, "0312345678", "1");
        start(GroupListActivity.class);
        host.tap("ゴルフ");
        assertTrue(host.top() instanceof MemberListActivity);
        List<String> t = host.texts();
        // 阿部 comes before 伊藤 by reading, although 伊藤 has the lower contact id.
        assertEquals(asList("ゴルフ", "新規登録", "阿部", "伊藤"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        host.back();
        host.tap("★グループなし");
        t = host.texts();
        // 伊藤, 阿部 and 加藤 have memberships, which leaves 佐藤 and 田中.
        assertEquals(asList("★グループなし", "新規登録", "佐藤", "田中"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        host.back();
        prefs().edit().putString("display_target", "2").commit();
        host.tap("★グループなし");
        t = host.texts();
        // Only 田中 has a phone row, so display target 2 keeps just that contact.
        assertEquals(asList("★グループなし", "新規登録", "田中"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
    }

    @Test // the group's first member, added while settings were open, shows on return
    public void firstMemberShowsOnReturn() {
        String golf = String.valueOf(group("ゴルフ", "a"));
        start(GroupListActivity.class);
        host.tap("ゴルフ");
        host.tap("設定");
        contact(1, "伊藤", "いとう");
        row(1, "伊藤", GroupMembership.CONTENT_ITEM_TYPE, golf, null);
        host.back();
        List<String> t = host.texts();
        // The member was added while SettingsActivity was on top, so returning reloads the list.
        assertEquals(asList("伊藤"), t.subList(t.indexOf("新規登録") + 1, t.size() - 1));
    }
}
