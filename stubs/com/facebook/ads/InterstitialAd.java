/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * No network is reached: loadAd loads at once while fill is set (a test may clear it); show puts
 * up a plain toast in place of the full-screen ad, which is then used up.
 */
public class InterstitialAd implements Ad {
    public static boolean fill = true;

    private final Context context;
    private boolean loaded;

    /**
     * Ignores placementId, which the SDK uses to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
    }

    public void loadAd() {
        loaded = fill;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Toast.makeText(context, "Interstitial ad", Toast.LENGTH_LONG).show();
        loaded = false;
        return true;
    }
}
