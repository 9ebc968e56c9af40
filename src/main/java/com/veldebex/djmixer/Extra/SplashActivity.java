/*
 * Creates the interstitial ad that other screens read from a static field and starts loading it,
 * then opens the start screen. It finishes itself, so pressing back from the start screen does not
 * return here.
 */
package com.veldebex.djmixer.Extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.veldebex.djmixer.R;

/**
 * Launcher: loads the interstitial that the other screens share, then opens StartingActivity.
 */
public class SplashActivity extends Activity {
    /**
     * Null until onCreate runs. StartingActivity reads it later and checks for null before use.
     */
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.loadAd();
        startActivity(new Intent(this, StartingActivity.class));
        finish();
    }
}
