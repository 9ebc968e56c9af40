/*
 * Runs the launch path once and checks the studio's starting state: the shared interstitial is
 * loaded, both decks loop but are silent, and there are fourteen effect names.
 */
package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldebex.djmixer.Extra.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the launcher does and follows it to the DJ studio. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheDjStudioWithItsDecksReady() {
        Main_dj_studio studio = AppFlow.openStudio().get();

        // The ad loaded by SplashActivity is still held after three more screens have opened.
        assertTrue(SplashActivity.interstitialAd.isAdLoaded());
        for (int i = 0; i < 2; i++) {
            assertTrue(Main_dj_studio.beatPlayers[i].isLooping());
            assertFalse(Main_dj_studio.beatPlayers[i].isPlaying());
        }
        assertEquals(14, studio.fxNames.length);
    }
}
