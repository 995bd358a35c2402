package jp.minozo.largecontacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import jp.minozo.largecontacts.util.Constants;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class Job08SearchTest extends AppTest {
    @Test // typed text heads the rows matching it in name or reading (katakana readings match hiragana)
    public void typingFiltersByNameOrReading() {
        contact(1, "阿部", "アベ");
        contact(2, "安藤", "あんどう");
        contact(3, "加藤", "カトウ");
        contact(4, "Smith", null);
        prefs().edit().putInt("favorite_activity", 5).commit();
        start(MainActivity.class);
        String[][] cases = { { "あ", "阿部", "安藤" }, { "かと", "加藤" }, { "藤", "安藤", "加藤" }, { "Smi", "Smith" } };
        for (String[] c : cases) {
            host.type(c[0]);
            List<String> t = host.texts();
            assertEquals(asList(c), t.subList(t.indexOf("設定") + 2, t.size() - 1));
        }
        host.type("ぜ");
        assertFalse(host.texts().contains("阿部"));
        assertTrue(host.texts().contains("連絡先がありません"));
    }

    @Test // a search typed before opening a contact still filters the list on return
    public void searchKeptOnReturn() {
        contact(1, "阿部", "アベ");
        contact(2, "加藤", "カトウ");
        start(SearchActivity.class);
        host.type("か");
        host.tap("加藤");
        host.back();
        List<String> t = host.texts();
        assertEquals(asList("か", "加藤"), t.subList(t.indexOf("設定") + 2, t.size() - 1));
    }

    @Test // on a 2x screen the result heading is sized for its density once
    @Config(qualifiers = "+xhdpi")
    public void headingSizedForTheDensityOnce() {
        contact(1, "阿部", "アベ");
        start(SearchActivity.class);
        ListView list = host.top().findViewById(R.id.listViewResult);
        assertEquals(Constants.LABEL_TEXT_SIZE[2] * 2, ((TextView) list.getChildAt(0).findViewById(R.id.textViewFirst)).getTextSize(), 0.5f);
    }
}
