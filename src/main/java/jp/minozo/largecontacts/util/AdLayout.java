/*
 * Horizontally centred LinearLayout holding an empty TextView followed by an AdMob banner. start()
 * requests an ad, and destroy() releases the banner, after which start() does nothing.
 */
package jp.minozo.largecontacts.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdLayout extends LinearLayout {

    int mAdtype = 0;
    Activity mActivity;

    AdView mAdView;

	public AdLayout(Context context) {
		super(context);
        // The context is cast to Activity, so constructing this with any other kind of context
        // throws ClassCastException.
        mActivity = (Activity) context;

	    TextView tv = new TextView(mActivity);
	    addView(tv);

	    // admob
	    AdSize size = AdSize.BANNER;

	    mAdView = new AdView(mActivity);
	    mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    mAdView.setAdSize(size);

	    setGravity(Gravity.CENTER_HORIZONTAL);
	    addView(mAdView);
	}

	public void start() {
        if(mAdView != null){
            try {
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                // Failures while building or loading the request are ignored, which leaves the
                // banner empty.
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

	public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}
