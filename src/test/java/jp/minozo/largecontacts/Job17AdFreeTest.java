/*
 * Checks the ad-free screen. Points credited through retrieve are shown, and the offer wall
 * credits nothing. Each 50 pt spent extends the ad-free end date by one calendar month, and the
 * extend button is hidden at 30 pt and at 0 pt.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import java.util.Calendar;
import jp.minozo.largecontacts.metaps.MetapsActivity;
import org.junit.Test;

public class Job17AdFreeTest extends AppTest {
    @Test // period and points shown; offer wall credits nothing; 50pt extends by a month
    public void pointsExtendPeriod() {
        MetapsActivity m = (MetapsActivity) start(MetapsActivity.class);
        String extend = "50ptで広告なしを1か月延長";
        assertTrue(host.texts().containsAll(java.util.List.of("広告を表示中", "0pt")));
        host.tap("ポイントを貯める");
        assertNotNull(host.dialog());
        host.tap("OK");
        assertTrue(host.texts().contains("0pt"));
        m.retrieve(30, null);
        assertTrue(host.texts().contains("30pt"));
        assertFalse(host.texts().contains(extend));
        m.retrieve(70, null);
        assertTrue(host.texts().contains("100pt"));
        host.tap(extend);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        // The expected end is today plus one month, written as year/month/day, with Calendar's
        // zero-based month shifted up by one.
        assertTrue(host.texts().contains("〜 " + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE)));
        assertTrue(host.texts().contains("50pt"));
        host.tap(extend);
        // The second extension adds to the first, so the end is two months out.
        c.add(Calendar.MONTH, 1);
        assertTrue(host.texts().contains("〜 " + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE)));
        assertTrue(host.texts().contains("0pt"));
        assertFalse(host.texts().contains(extend));
    }
}
