/*
 * Checks the equalizer screen that each deck's EQ button opens. It covers which deck's audio
 * session the screen gets, how its five bars map to band levels, and how it closes.
 * DeviceEqualizer replaces the Equalizer shadow so that band levels read before any write come
 * back as 0. The studio is reached through AppFlow and paused by hand. EqualizerView is then built
 * from the intent the studio started for a result.
 */
package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEqualizer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {

    /** The device's equalizer: the host's five bands, each at level 0 until it is set. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Supplies the default reply for a parameter read the equalizer has not stored yet.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A band-level query is two ints, the parameter id and the band index, which makes 8
            // bytes. The id is read from a duplicate in native order, so the caller's buffer keeps
            // its own position and order.
            if (parameter.capacity() == 8
                    && parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
                // Two zero bytes make a short band level of 0.
                return Optional.of(ByteBuffer.allocate(2));
            }
            // Any other parameter gets the shadow's usual default.
            return super.getDefaultParameter(parameter);
        }
    }

    /**
     * Bars in band order: BANDS[i] shows band i.
     */
    private static final int[] BANDS = {R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};

    private ActivityController<Main_dj_studio> studioController;
    private Main_dj_studio studio;

    @Before
    public void openStudio() {
        studioController = AppFlow.openStudio();
        studio = studioController.get();
    }

    /** The deck's EQ button, with the studio paused behind the screen it opens. */
    private IntentForResult openEqualizer(int eqButtonId) {
        // Starting a screen does not pause the activity under Robolectric, so the test pauses the
        // studio to match a real device.
        studio.findViewById(eqButtonId).performClick();
        studioController.pause();
        return shadowOf(studio).getNextStartedActivityForResult();
    }

    /**
     * The default of -1 marks an intent that carries no session.
     */
    private static int sessionExtra(Intent intent) {
        return intent.getIntExtra(Main_dj_studio.extraPrefix + "audioSessionId", -1);
    }

    @Test
    public void eqButtonsOpenTheScreenForTheirDecksSessionAndKeepPlaying() {
        AppFlow.touch(studio.findViewById(R.id.iv_playA));
        IntentForResult eqA = openEqualizer(R.id.btn_eqA);
        assertEquals(EqualizerView.class.getName(), eqA.intent.getComponent().getClassName());
        // Deck A's equalizer is started with request code 1.
        assertEquals(1, eqA.requestCode);
        assertEquals(Main_dj_studio.beatPlayers[0].getAudioSessionId(), sessionExtra(eqA.intent));
        // Unlike leaving the app, opening the equalizer does not pause the playing deck.
        assertTrue(Main_dj_studio.beatPlayers[0].isPlaying());

        IntentForResult eqB = openEqualizer(R.id.btn_eqB);
        assertEquals(Main_dj_studio.beatPlayers[1].getAudioSessionId(), sessionExtra(eqB.intent));
    }

    @Test
    public void barsShowAndSetTheBandLevels() throws ReflectiveOperationException {
        EqualizerView screen = Robolectric.buildActivity(EqualizerView.class, openEqualizer(R.id.btn_eqB).intent)
                .setup().get();
        // Reads the private field named "equalizer", so renaming that field breaks this test.
        Field attached = EqualizerView.class.getDeclaredField("equalizer");
        attached.setAccessible(true);
        Equalizer equalizer = (Equalizer) attached.get(screen);
        assertTrue(equalizer.getEnabled());
        for (int i = 0; i < 5; i++) {
            // Each bar's progress is its band level plus 1500, so level 0 shows as 1500.
            assertEquals(equalizer.getBandLevel((short) i) + 1500,
                    ((SeekBar) screen.findViewById(BANDS[i])).getProgress());
        }

        ((SeekBar) screen.findViewById(R.id.sb_band3)).setProgress(1800);
        for (short i = 0; i < 5; i++) {
            // Progress 1800 on the third bar (index 2) sets that band to 1800 − 1500 = 300. The
            // other bands stay at 0.
            assertEquals(i == 2 ? 300 : 0, equalizer.getBandLevel(i));
        }
    }

    @Test
    public void backClosesWithOkAndTheStudioKeepsItsDecks() {
        AppFlow.touch(studio.findViewById(R.id.iv_playA));
        MediaPlayer deckA = Main_dj_studio.beatPlayers[0];
        Intent request = openEqualizer(R.id.btn_eqA).intent;
        EqualizerView screen = Robolectric.buildActivity(EqualizerView.class, request).setup().get();
        // Clicks the first view whose text is the back string.
        AppFlow.click(screen, R.string.back);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Closing with OK returns no data intent.
        assertNull(shadowOf(screen).getResultIntent());
        // Hands the result to the studio as onActivityResult before it resumes, in the order a
        // device uses.
        shadowOf(studio).receiveResult(request, Activity.RESULT_OK, null);
        studioController.resume();
        // The studio keeps the same player object and does not rebuild it on return.
        assertSame(deckA, Main_dj_studio.beatPlayers[0]);
        assertTrue(deckA.isPlaying());
        // No longer in the app's own screen: leaving now pauses the deck.
        studioController.pause();
        // Once the studio is in front again, a pause counts as leaving the app and stops the deck.
        assertFalse(deckA.isPlaying());
    }

    @Test
    public void withoutASessionTheScreenClosesAtOnce() {
        // Started without the session extra, the screen finishes at once and still reports OK.
        EqualizerView screen = Robolectric.setupActivity(EqualizerView.class);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
