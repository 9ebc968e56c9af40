/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A banner that shows a plain grey bar of the size's height once loaded. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        int height = (int) (adSize.heightDp * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Only paints a fixed colour; the SDK requests and renders an ad.
     */
    public void loadAd() {
        setBackgroundColor(0xFFB0BEC5);
    }
}
