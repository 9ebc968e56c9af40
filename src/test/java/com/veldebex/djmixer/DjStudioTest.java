/*
 * Drives the DJ studio with real touch events and checks the decks, loop pads, effect buttons,
 * mixer bars, sync, scratch records, share and back. Each test reaches the studio from the
 * launcher through AppFlow, which also makes every media source one second long. The decks and
 * loops are read from static player arrays on the studio class. The SoundPool shadow is swapped
 * for RateSoundPool, so the pitch test can read the rate set on a stream. Time moves only when the
 * main looper is idled, so playback positions advance only inside play().
 */
package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Registering the shadow here makes every SoundPool in these tests, including the studio's effect
 * pool, use RateSoundPool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DjStudioTest.RateSoundPool.class)
public class DjStudioTest {

    /** The host's sound pool, keeping the rate last set on each stream. */
    @Implements(SoundPool.class)
    public static class RateSoundPool extends ShadowSoundPool {
        /**
         * Keyed by stream id. A later setRate on the same stream overwrites the entry, so only the
         * last rate is kept.
         */
        final Map<Integer, Float> rates = new HashMap<>();

        @Implementation
        protected void setRate(int streamId, float rate) {
            rates.put(streamId, rate);
        }
    }

    private ActivityController<Main_dj_studio> controller;
    private Main_dj_studio studio;

    @Before
    public void openStudio() {
        controller = AppFlow.openStudio();
        studio = controller.get();
    }

    /**
     * AppFlow.touch also idles the main looper, so work posted by the touch has run before the
     * next assertion.
     */
    private void touch(int id) {
        AppFlow.touch(studio.findViewById(id));
    }

    private int icon(int id) {
        return shadowOf(((ImageView) studio.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A cancelled animation that stays attached to the view reports Long.MIN_VALUE as its start
     * time, so it counts as not turning.
     */
    private boolean turning(int recordId) {
        Animation animation = studio.findViewById(recordId).getAnimation();
        return animation != null && animation.getStartTime() != Long.MIN_VALUE;
    }

    /**
     * Index 0 is deck A and index 1 is deck B, matching the iv_playA and iv_playB buttons.
     */
    private static MediaPlayer deck(int i) {
        return Main_dj_studio.beatPlayers[i];
    }

    /**
     * Index i belongs to pad iv_loop(i+1), so iv_loop2 maps to loop(1) and iv_loop4 maps to
     * loop(3).
     */
    private static MediaPlayer loop(int i) {
        return Main_dj_studio.loopPlayers[i];
    }

    /**
     * With sources one second long, 300 or 400 ms of play leaves a nonzero position that is still
     * short of the end.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playButtonTogglesItsDeckIconAndRecord() {
        touch(R.id.iv_playA);
        assertTrue(deck(0).isPlaying());
        assertEquals(R.drawable.i_pause, icon(R.id.iv_playA));
        assertTrue(turning(R.id.iv_record1));
        // Starting one deck must not start the other.
        assertFalse(deck(1).isPlaying());

        touch(R.id.iv_playA);
        assertFalse(deck(0).isPlaying());
        assertEquals(R.drawable.i_black_play, icon(R.id.iv_playA));
        assertFalse(turning(R.id.iv_record1));
    }

    @Test
    public void stopRewindsAPlayingDeckOnly() {
        touch(R.id.iv_playB);
        play(300);
        touch(R.id.iv_stopB);
        assertFalse(deck(1).isPlaying());
        assertEquals(0, deck(1).getCurrentPosition());
        assertEquals(R.drawable.i_black_play, icon(R.id.iv_playB));
        assertFalse(turning(R.id.iv_record2));

        // Deck A is paused before it is stopped. This checks that stop leaves a paused deck where
        // it is.
        touch(R.id.iv_playA);
        play(300);
        touch(R.id.iv_playA);
        int pausedAt = deck(0).getCurrentPosition();
        touch(R.id.iv_stopA);
        // This proves the deck really moved. Otherwise the equality below would pass trivially at
        // 0.
        assertNotEquals(0, pausedAt);
        assertEquals(pausedAt, deck(0).getCurrentPosition());
    }

    @Test
    public void loopPadTogglesItsOwnLoop() {
        touch(R.id.iv_loop2);
        assertTrue(loop(1).isPlaying());
        assertEquals(R.drawable.i_pause, icon(R.id.iv_loop2));
        // Exactly one of the six loops plays, namely the one behind the touched pad.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 1, loop(i).isPlaying());
        }

        play(300);
        touch(R.id.iv_loop2);
        assertFalse(loop(1).isPlaying());
        // Unlike the deck's play button, a second touch on a loop pad rewinds the loop. Its idle
        // icon is i_play, not the deck's i_black_play.
        assertEquals(0, loop(1).getCurrentPosition());
        assertEquals(R.drawable.i_play, icon(R.id.iv_loop2));
    }

    @Test
    public void fxArrowsWrapAndTheFxButtonPlaysTheChosenEffect() {
        Button fx = studio.findViewById(R.id.btn_fx);
        // Left from the first effect wraps to the last one. StartTest checks that there are 14
        // effect names.
        touch(R.id.iv_fx_left);
        assertEquals("FX 14", fx.getText().toString());
        touch(R.id.btn_fx);
        ShadowSoundPool pool = shadowOf(studio.fxPool);
        // getResourcePlaybacks lists the plays of that resource in order, so index 0 is this
        // press.
        assertEquals(1.01f, pool.getResourcePlaybacks(R.raw.fx14).get(0).rate, 1e-6f);

        touch(R.id.iv_fx_right);
        assertEquals("FX 1", fx.getText().toString());
        touch(R.id.iv_fx_right);
        touch(R.id.btn_fx);
        // Pressing the effect button plays the chosen effect and leaves its label as it was.
        assertEquals("FX 2", fx.getText().toString());
        assertTrue(pool.wasResourcePlayed(R.raw.fx2));
    }

    @Test
    public void pitchBarSetsTheRateOfTheLastFxStream() {
        touch(R.id.btn_fx);
        ((SeekBar) studio.findViewById(R.id.sb_pitch_fx)).setProgress(80);

        // Extracting the shadow gives the RateSoundPool instance, whose map holds the rates set on
        // the studio's pool.
        RateSoundPool pool = Shadow.extract(studio.fxPool);
        // The studio's fxStreamId must be the stream that the last press of the effect button
        // started, or the lookup misses.
        assertEquals(1.6f, pool.rates.get(studio.fxStreamId), 1e-6f);
    }

    @Test
    public void mixerBarsSetTheDeckVolumes() {
        // Stream maximum 15: A starts at 12, B at 2, the crossfader at 50.
        assertEquals(12f / 15 * 0.25f, shadowOf(deck(0)).getLeftVolume(), 1e-6f);
        // Each deck's volume is its level bar over 15, times a crossfader factor. At crossfader 50
        // deck A's factor is 0.25 and deck B's is 0.5.
        assertEquals(2f / 15 * 0.5f, shadowOf(deck(1)).getLeftVolume(), 1e-6f);

        touch(R.id.iv_playA);
        ((SeekBar) studio.findViewById(R.id.sb_AB_volume)).setProgress(20);
        // At crossfader 20 deck A's factor rises to 0.55 and deck B's falls to 0.2. B's factor
        // follows progress / 100 at both points checked.
        assertEquals(12f / 15 * 0.55f, shadowOf(deck(0)).getLeftVolume(), 1e-6f);
        // Reading the right channel here and the left channel above shows that both channels get
        // the same value.
        assertEquals(2f / 15 * 0.2f, shadowOf(deck(1)).getRightVolume(), 1e-6f);
        // Moving the crossfader must not stop a playing deck.
        assertTrue(deck(0).isPlaying());

        ((SeekBar) studio.findViewById(R.id.sb_levelA_volume)).setProgress(15);
        ((SeekBar) studio.findViewById(R.id.sb_levelB_volume)).setProgress(10);
        // Level 15 is the maximum, so deck A gets exactly its crossfader factor: 15 / 15 × 0.55 =
        // 0.55.
        assertEquals(0.55f, shadowOf(deck(0)).getRightVolume(), 1e-6f);
        // The crossfader stays at 20, so deck B's new level 10 gives 10 / 15 × 0.2.
        assertEquals(10f * 0.2f / 15, shadowOf(deck(1)).getLeftVolume(), 1e-6f);
    }

    @Test
    public void syncRewindsWhatPlaysAndLeavesTheRest() {
        touch(R.id.iv_playA);
        touch(R.id.iv_loop3);
        play(400);
        // Sync rewinds every player that is playing to 0 and keeps it playing. Stopped players
        // stay stopped.
        touch(R.id.btn_sync);

        assertTrue(deck(0).isPlaying());
        assertTrue(loop(2).isPlaying());
        assertEquals(0, deck(0).getCurrentPosition());
        assertEquals(0, loop(2).getCurrentPosition());
        assertFalse(deck(1).isPlaying());
        assertFalse(loop(0).isPlaying());
    }

    @Test
    public void recordPlaysItsScratchOnlyWhileItsDeckPlays() {
        // With deck A stopped, touching its record plays nothing.
        touch(R.id.iv_record1);
        assertFalse(shadowOf(studio.scratch3Pool).wasResourcePlayed(R.raw.scratch3));

        touch(R.id.iv_playA);
        touch(R.id.iv_record1);
        // Record 1 belongs to deck A and uses scratch3Pool. Record 2 belongs to deck B and uses
        // scratch4Pool.
        assertTrue(shadowOf(studio.scratch3Pool).wasResourcePlayed(R.raw.scratch3));
        touch(R.id.iv_playB);
        touch(R.id.iv_record2);
        assertTrue(shadowOf(studio.scratch4Pool).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void shareSendsTheStoreLink() {
        AppFlow.click(studio, R.string.share);

        Intent sent = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Only the end of the shared text is checked: the store query with the package id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.veldebex.djmixer"));
    }

    @Test
    public void backReturnsToMainActivityAsANewTask() {
        studio.onBackPressed();

        Intent next = shadowOf(studio).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Equality with both flags means no other flag may be set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The extra makes MainActivity show the interstitial, as MainActivityTest checks.
        assertTrue(next.hasExtra("isaddshow"));
        assertTrue(studio.isFinishing());
    }

    @Test
    public void leavingPausesWhatPlaysAndComingBackRestartsIt() {
        touch(R.id.iv_playA);
        touch(R.id.iv_loop4);
        // Pausing the controller runs onPause, as when the user leaves the app.
        controller.pause();
        assertFalse(deck(0).isPlaying());
        assertFalse(loop(3).isPlaying());

        controller.resume();
        assertTrue(deck(0).isPlaying());
        assertTrue(loop(3).isPlaying());
        // Resume restarts only the players that were playing before the pause.
        assertFalse(deck(1).isPlaying());
        assertFalse(loop(0).isPlaying());
    }
}
