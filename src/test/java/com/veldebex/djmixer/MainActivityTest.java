/*
 * Checks MainActivity's ad placements and its back navigation. Native ad fields are bound into
 * their views, and a banner is loaded. Screens opened with the "isaddshow" extra show the loaded
 * interstitial. The tests set static fields on the ad classes (NativeAd.callToAction,
 * InterstitialAd.fill) to change what is served. An interstitial counts as shown when a toast with
 * the text in INTERSTITIAL has appeared.
 */
package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.veldebex.djmixer.Extra.StartingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String INTERSTITIAL = "Interstitial ad";

    /**
     * Static fields outlive a test, so they are restored here for the tests that follow.
     */
    @After
    public void serveAdsAgain() {
        NativeAd.callToAction = "Learn more";
        InterstitialAd.fill = true;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loadedNativeAdIsBoundIntoItsContainer() {
        MainActivity main = AppFlow.openMain();

        ViewGroup container = main.findViewById(R.id.native_ad_container);
        // The container holds exactly one child: the ad view that the native ad is bound into.
        assertEquals(1, container.getChildCount());
        assertEquals(NativeAd.advertiserName, text(main, R.id.native_ad_title));
        assertEquals(NativeAd.bodyText, text(main, R.id.native_ad_body));
        assertEquals(NativeAd.socialContext, text(main, R.id.native_ad_social_context));
        assertEquals(NativeAd.sponsoredTranslation, text(main, R.id.native_ad_sponsored_label));
        Button callToAction = main.findViewById(R.id.native_ad_call_to_action);
        assertEquals(NativeAd.callToAction, callToAction.getText().toString());
        assertEquals(View.VISIBLE, callToAction.getVisibility());
        ViewGroup adChoices = main.findViewById(R.id.ad_choices_containerbox);
        // The first child of the choices box must be an AdOptionsView.
        assertTrue(adChoices.getChildAt(0) instanceof AdOptionsView);
        // Both the button and the title must be registered for clicks.
        assertTrue(callToAction.hasOnClickListeners());
        assertTrue(main.findViewById(R.id.native_ad_title).hasOnClickListeners());
    }

    @Test
    public void adWithoutCallToActionKeepsTheButtonsSpace() {
        NativeAd.callToAction = "";
        MainActivity main = AppFlow.openMain();

        // An empty call to action hides the button as INVISIBLE rather than GONE, so its space in
        // the layout stays.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }

    @Test
    public void bannerIsLoadedBelowTheUseButton() {
        MainActivity main = AppFlow.openMain();

        ViewGroup banner = main.findViewById(R.id.fbbannermain);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // AdView.loadAd sets the background, so a non-null background shows that the banner was
        // loaded.
        assertNotNull(banner.getChildAt(0).getBackground());
        ImageView use = main.findViewById(R.id.use);
        assertNotNull(use.getDrawable());
    }

    @Test
    public void backOpensTheStartScreenAskingForTheAd() {
        MainActivity main = AppFlow.openMain();
        main.onBackPressed();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("isaddshow"));
        // MainActivity is not finished and stays under the start screen.
        assertFalse(main.isFinishing());
    }

    @Test
    public void screensAskedForTheAdShowTheLoadedInterstitial() {
        MainActivity main = AppFlow.openMain();
        // The first pass from the splash sends no extra, so no interstitial is shown yet.
        assertFalse(ShadowToast.showedToast(INTERSTITIAL));
        main.onBackPressed();
        // follow builds the start screen from the intent with the extra, which shows the ad.
        AppFlow.follow(main, StartingActivity.class);
        assertTrue(ShadowToast.showedToast(INTERSTITIAL));

        // Clears earlier toasts, so each check below sees only the newest screen's ad.
        ShadowToast.reset();
        Main_dj_studio studio = AppFlow.openStudio().get();
        studio.onBackPressed();
        AppFlow.follow(studio, MainActivity.class);
        assertTrue(ShadowToast.showedToast(INTERSTITIAL));

        ShadowToast.reset();
        studio = AppFlow.openStudio().get();
        // The deck's load button opens the song list, which also shows the interstitial.
        AppFlow.touch(studio.findViewById(R.id.iv_loadA));
        AppFlow.follow(studio, ListViewActivity.class);
        assertTrue(ShadowToast.showedToast(INTERSTITIAL));
    }

    @Test
    public void noInterstitialIsShownWhenNoneLoaded() {
        // With no fill the ad never counts as loaded, so StartingActivity skips show.
        InterstitialAd.fill = false;
        MainActivity main = AppFlow.openMain();
        main.onBackPressed();
        StartingActivity start = AppFlow.follow(main, StartingActivity.class).get();

        assertFalse(ShadowToast.showedToast(INTERSTITIAL));
        // The start screen still lays out normally without an ad.
        assertNotNull(start.findViewById(R.id.start));
    }
}
