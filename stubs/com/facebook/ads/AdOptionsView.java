/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a fixed-colour square; the SDK's view shows the AdChoices icon.
 */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(size, size));
        setBackgroundColor(0xFF42A5F5);
    }
}
