/*
 * Home screen that shows a native ad and a banner ad from the Facebook Audience Network SDK, plus
 * a button that opens Main_dj_studio. onCreate can show the splash interstitial, then assigns
 * adContainer and calls loadNativeAd. The NativeAd's listener calls bindNativeAd once the ad has
 * loaded, and bindNativeAd inflates the ad layout into adContainer and fills in the ad's text,
 * icon and media. Back launches StartingActivity instead of closing this screen.
 */
package com.veldebex.djmixer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldebex.djmixer.Extra.SplashActivity;
import com.veldebex.djmixer.Extra.StartingActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {
    ImageView  useButton;
    private NativeAd nativeAd;
    private AdView bannerAdView;
    private LinearLayout nativeAdView;
    /**
     * Holds the native ad container; it is set in onCreate before loadNativeAd, so it is already
     * in place when the load callback reaches bindNativeAd.
     */
    private NativeAdLayout adContainer;
    Handler handler = new Handler();

    @SuppressLint("WrongViewCast")
    private void bindNativeAd(NativeAd nativeAd) {

        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_adunit_layout,adContainer,false);
        // The layout was inflated with attachToRoot false, so it is attached to the container
        // here.
        adContainer.addView(nativeAdView);

        // Create native UI using the ad metadata.
        NativeAdLayout adChoicesContainer = findViewById(R.id.ad_choices_containerbox);
         // AdOptionsView is the ad-choices control the SDK builds for this ad.
         AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, adContainer);
         if (adChoicesContainer != null) {
             // Existing children are cleared so the options view added at index 0 is the only one
             // in the ad-choices container.
             adChoicesContainer.removeAllViews();
         }

         adChoicesContainer.addView(adOptionsView,0);

        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);

        // Set the Text.
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);



        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // With no call to action the button becomes INVISIBLE, which keeps its space in the
        // layout; its text is still set from the ad.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());



        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable; the media and
        // icon views are passed separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void loadNativeAd()
    {
        nativeAd = new NativeAd(this, getResources().getString(R.string.fbnative));

        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // The load runs asynchronously, and its result arrives through the listener above.
        nativeAd.loadAd();

    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so this activity stays open and StartingActivity is opened on top.
        // Only the presence of "isaddshow" matters, because receivers check it with hasExtra.
        Intent intent = new Intent(this, StartingActivity.class);
        intent.putExtra("isaddshow", "isaddshow");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The splash interstitial is shown only when this extra is present and the ad has finished
        // loading.
        if (getIntent().hasExtra("isaddshow")){
            if (SplashActivity.interstitialAd != null && SplashActivity.interstitialAd.isAdLoaded()) {
                SplashActivity.interstitialAd.show();

            }
        }
        adContainer =   findViewById(R.id.native_ad_container);
        loadNativeAd();
        // This local variable shadows the field, so the banner goes into the fbbannermain layout
        // while the field keeps the native ad container.
        LinearLayout adContainer = findViewById(R.id.fbbannermain);
        // Builds a 320x50 banner with the application context and the banner placement id from
        // resources.
        bannerAdView = new AdView(getApplicationContext(),  getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adContainer.addView(bannerAdView);
        // The banner is added to the layout before loading, so it can show as soon as its content
        // arrives.
        bannerAdView.loadAd();


        useButton	= findViewById(R.id.use);

        useButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Opens the mixer screen on top of this one; this activity is not finished.
                Intent myIntent = new Intent(getApplicationContext(),Main_dj_studio.class);
                startActivity(myIntent);
            }
        });

    }
}
