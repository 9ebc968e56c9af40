/*
 * The start screen. When the intent that opened it carries the "isaddshow" extra, it shows the
 * interstitial that SplashActivity loaded, but only if that ad has finished loading. Its start
 * handler opens MainActivity.
 */
package com.veldebex.djmixer.Extra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veldebex.djmixer.MainActivity;
import com.veldebex.djmixer.R;

import unnamed.BaseActivity;

/** Start screen; its button opens MainActivity. */
public class StartingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        // Only the presence of the extra is tested, never its value. The launch from
        // SplashActivity sends no extra, so no ad shows on first start.
        if (getIntent().hasExtra("isaddshow")) {
            // The field stays null if SplashActivity has not run in this process. An ad still
            // loading is skipped rather than waited for.
            if (SplashActivity.interstitialAd != null && SplashActivity.interstitialAd.isAdLoaded()) {
                SplashActivity.interstitialAd.show();
            }
        }
    }

    /**
     * Takes a View so that it can serve as a layout click handler. AppFlow reaches it by clicking
     * the view with id start.
     */
    public void start(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }
}
