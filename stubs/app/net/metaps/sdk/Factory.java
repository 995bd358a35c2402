// Stand-in for the offer-wall SDK (not served by the registries here). As a reward service it
// answers unpaid: the wall shows no offers and the install report credits nothing, so no points
// ever reach the receiver through it.
package net.metaps.sdk;

import android.app.Activity;
import android.app.AlertDialog;

public class Factory {
    /** Rewards would reach the receiver; none ever arrive here. */
    public static void initialize(Activity activity, Receiver receiver, String appId, int mode) {
    }

    /** Reports installs; with no reward service reachable nothing is pending, so nothing is credited. */
    public static void runInstallReport() {
    }

    public static void launchOfferWall(Activity activity, String userId, String scenario) {
        new AlertDialog.Builder(activity).setTitle(scenario).setMessage("オファーはありません")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
