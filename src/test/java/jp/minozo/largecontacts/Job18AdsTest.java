/*
 * Checks that a banner ad replaces the bottom navigation in AllContactsActivity until 50 pt are
 * spent on an ad-free month.
 */
package jp.minozo.largecontacts;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.AdView;
import jp.minozo.largecontacts.metaps.MetapsActivity;
import org.junit.Test;

public class Job18AdsTest extends AppTest {
    @Test // banner instead of navigation until the ad-free period is earned
    public void bannerUntilAdFree() {
        View a = start(AllContactsActivity.class).getWindow().getDecorView();
        ViewGroup ads = a.findViewById(R.id.layout_ads_low);
        assertTrue(ads.isShown());
        // The AdView sits second in the ad layout's first child.
        assertTrue(((ViewGroup) ads.getChildAt(0)).getChildAt(1) instanceof AdView);
        assertEquals(View.GONE, a.findViewById(R.id.layout_bottom_navi).getVisibility());
        ((MetapsActivity) start(MetapsActivity.class)).retrieve(50, null);
        host.tap("50ptで広告なしを1か月延長");
        // Back returns to the same AllContactsActivity, whose earlier-captured views must now hide
        // the ads and show the navigation.
        host.back();
        assertEquals(View.GONE, ads.getVisibility());
        assertTrue(a.findViewById(R.id.layout_bottom_navi).isShown());
        assertTrue(host.texts().contains("ダイヤル"));
    }
}
