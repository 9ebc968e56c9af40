/* Stand-in for the ad network SDK, which can't be had here: only the members the app calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * No network is reached: loadAd serves at once the ad that the static fields describe, which a
 * test may change.
 */
public class NativeAd implements Ad {
    public static String advertiserName = "Stand-in advertiser";
    public static String bodyText = "Stand-in ad text";
    public static String socialContext = "Stand-in social context";
    public static String callToAction = "Learn more";
    public static String sponsoredTranslation = "Sponsored";

    private NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Calls onAdLoaded at once, where the SDK loads over the network first.
        listener.onAdLoaded(this);
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    public boolean hasCallToAction() {
        return callToAction != null && !callToAction.isEmpty();
    }

    /**
     * The media and icon views are left empty, unlike the SDK, which fills them.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
