package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import com.veldebex.djmixer.Extra.SplashActivity;
import com.veldebex.djmixer.Extra.StartingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test support: the device's media decoding, a finger, and following the app's screens. */
final class AppFlow {
    private AppFlow() {
    }

    /** Starts the screen that {@code from} opened last, which must be of class {@code next}. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> next) {
        // getNextStartedActivity consumes the intent, so each start can be followed once; if
        // nothing was started, getComponent fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the followed screen ends up in front.
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** From the launcher to MainActivity, through the start screen's button. */
    static MainActivity openMain() {
        // The host decodes every media source as one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        StartingActivity start = follow(splash, StartingActivity.class).get();
        start.findViewById(R.id.start).performClick();
        return follow(start, MainActivity.class).get();
    }

    /** From the launcher to the DJ studio, through MainActivity's use button. */
    static ActivityController<Main_dj_studio> openStudio() {
        MainActivity main = openMain();
        main.findViewById(R.id.use).performClick();
        return follow(main, Main_dj_studio.class);
    }

    /** A click on the view that shows the string. */
    static void click(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView()
                .findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view shows the text; with several matches, the first one found is clicked.
        found.get(0).performClick();
    }

    /** A finger put down on the view, and what the touch set going. */
    static void touch(View view) {
        // Only ACTION_DOWN is sent, so handlers that act on release never run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling runs the work the touch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
