// Stand-in for the ad service's banner view (not served by the registries here): a plain
// placeholder of banner size that shows a word; loading reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
    }

    public void loadAd(AdRequest request) {
        setText("広告");
    }

    public void destroy() {
        setText(null);
    }
}
