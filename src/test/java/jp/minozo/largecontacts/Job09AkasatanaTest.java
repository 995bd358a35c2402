/*
 * Walks the kana row-head navigation. The grid lists the row heads from R.array.akasatana, か opens
 * AkasatanaDetailActivity with か to こ, こ opens FirstLetterListActivity with its contacts, and 英
 * skips the kana step. A second case checks that text sizes on an xhdpi screen are scaled only
 * once.
 */
package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import jp.minozo.largecontacts.util.Constants;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class Job09AkasatanaTest extends AppTest {
    @Test // a row head opens its kana, a kana its contacts; 英 opens the contact list directly
    public void rowHeadKanaAndLetterLists() {
        contact(1, "河野", "こうの");
        contact(2, "後藤", "ゴトウ");
        contact(3, "加藤", "かとう");
        contact(4, "Smith", null);
        // Value 6 makes MainActivity open AkasatanaActivity, as the next assertion checks.
        prefs().edit().putInt("favorite_activity", 6).commit();
        start(MainActivity.class);
        assertTrue(host.top() instanceof AkasatanaActivity);
        List<String> t = host.texts();
        assertEquals(asList(app.getResources().getStringArray(R.array.akasatana)), t.subList(t.indexOf("設定") + 1, t.indexOf("設定") + 14));
        host.tap("か");
        assertTrue(host.top() instanceof AkasatanaDetailActivity);
        t = host.texts();
        // The first か is the detail screen's heading; the five kana of the row follow it.
        assertEquals(asList("か", "か", "き", "く", "け", "こ"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        host.tap("こ");
        assertTrue(host.top() instanceof FirstLetterListActivity);
        t = host.texts();
        // Unlike the letter-grid test, 新規登録 is kept here, so it appears between the heading and
        // the names.
        assertEquals(asList("こ", "新規登録", "河野", "後藤"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
        // Two backs leave the contact list and then the kana list, returning to the row-head grid
        // where 英 is tapped.
        host.back();
        host.back();
        host.tap("英");
        assertTrue(host.top() instanceof FirstLetterListActivity);
        t = host.texts();
        assertEquals(asList("英", "新規登録", "Smith"), t.subList(t.indexOf("設定") + 1, t.size() - 1));
    }

    @Test // on a 2x screen the kana are sized for its density once
    @Config(qualifiers = "+xhdpi")
    public void kanaSizedForTheDensityOnce() {
        prefs().edit().putInt("favorite_activity", 6).commit();
        start(MainActivity.class);
        // xhdpi has density 2, so the expected pixel size is the table entry doubled; scaling
        // twice would give four times the entry and fail the 0.5 px tolerance.
        float px = Constants.DETAIL_TEXT_SIZE[2] * 2;
        GridView grid = host.top().findViewById(R.id.gridViewFirstLetter);
        assertEquals(px, ((TextView) grid.getChildAt(1).findViewById(R.id.textViewFirstLetter)).getTextSize(), 0.5f);
        host.tap("か");
        ListView kana = host.top().findViewById(R.id.listViewResult);
        assertEquals(px, ((TextView) kana.getChildAt(1).findViewById(R.id.textViewFirstLetter)).getTextSize(), 0.5f);
    }
}
