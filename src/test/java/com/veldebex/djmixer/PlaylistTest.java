/*
 * Checks the song list that a deck's load button opens and how the picked file reaches that deck.
 * A content provider registered under the "media" authority answers the list's queries from the
 * static music map, keyed by volume name. The studio is paused by hand, the list is built from the
 * intent the studio started, and the picked path comes back through receiveResult before the
 * studio resumes. Players are read from the studio's static arrays.
 */
package com.veldebex.djmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /** The host's media store: the music files on each volume ("external", "internal"). */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<String, List<String>> music = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // addRow needs as many values as there are columns, so these rows fit only a
            // projection of two columns: an id, then a path.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first path segment names the volume, such as "external". A volume with no entry
            // yields an empty cursor.
            for (String path : music.getOrDefault(uri.getPathSegments().get(0), List.of())) {
                // getCount before the add gives ids 1, 2, 3… in list order.
                cursor.addRow(new Object[] {cursor.getCount() + 1, path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<Main_dj_studio> studioController;
    private Main_dj_studio studio;

    @Before
    public void openStudio() {
        // Clearing happens before the provider and the studio start, so nothing from an earlier
        // test is queried.
        MediaStoreProvider.music.clear();
        // Registered under the "media" authority, so the list's media queries resolve to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        studioController = AppFlow.openStudio();
        studio = studioController.get();
    }

    private void music(String volume, String... paths) {
        MediaStoreProvider.music.put(volume, Arrays.asList(paths));
    }

    /** The deck's load button, with the studio paused behind the list it opens. */
    private ActivityController<ListViewActivity> openList(int loadButtonId) {
        AppFlow.touch(studio.findViewById(loadButtonId));
        // The studio is paused before the list is built, as on a device.
        studioController.pause();
        return AppFlow.follow(studio, ListViewActivity.class);
    }

    @Test
    public void listShowsTheMp3MusicByFileName() {
        music("external", "/sdcard/Music/one.mp3", "/sdcard/Music/two.ogg");
        music("internal", "/system/media/audio/ding.mp3");
        ListView list = openList(R.id.iv_loadA).get().findViewById(R.id.listView1);

        ListAdapter items = list.getAdapter();
        // two.ogg is left out. The external file comes before the internal one.
        assertEquals(2, items.getCount());
        // Only the file name is shown, without its directory.
        assertEquals("one.mp3", items.getItem(0));
        assertEquals("ding.mp3", items.getItem(1));
    }

    @Test
    public void noMusicLeavesTheListEmptyWithANotice() {
        ListView list = openList(R.id.iv_loadA).get().findViewById(R.id.listView1);

        assertEquals(0, list.getAdapter().getCount());
        // An empty result leaves the adapter empty and shows this exact toast.
        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedFileGoesOnTheDeckThatAskedAndPlaysOn() {
        music("external", "/sdcard/Music/one.mp3");
        MediaPlayer deckA = Main_dj_studio.beatPlayers[0];
        // Deck B plays before the load, so the new file is expected to keep playing.
        AppFlow.touch(studio.findViewById(R.id.iv_playB));
        AppFlow.touch(studio.findViewById(R.id.iv_loadB));
        // A result comes back only to a screen started for one, with a request code of 0 or more.
        assertTrue(shadowOf(studio).peekNextStartedActivityForResult().requestCode >= 0);
        studioController.pause();
        ActivityController<ListViewActivity> listController = AppFlow.follow(studio, ListViewActivity.class);
        ListViewActivity list = listController.get();
        ((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 0, 0);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        // The chosen path comes back under "url".
        assertEquals("/sdcard/Music/one.mp3", result.getStringExtra("url"));
        // The list is paused before the result returns, as it is once it leaves the front.
        listController.pause();
        // list.getIntent() is the request intent, which lets the shadow match the result to the
        // studio's request.
        shadowOf(studio).receiveResult(list.getIntent(), Activity.RESULT_OK, result);
        studioController.resume();

        MediaPlayer deckB = Main_dj_studio.beatPlayers[1];
        assertEquals(DataSource.toDataSource("/sdcard/Music/one.mp3"), shadowOf(deckB).getDataSource());
        // The new player for deck B loops and plays like the deck it replaces.
        assertTrue(deckB.isLooping());
        assertTrue(deckB.isPlaying());
        // The new player gets B's starting volume: level 2 of 15 at crossfader factor 0.5.
        assertEquals(2f / 15 * 0.5f, shadowOf(deckB).getLeftVolume(), 1e-6f);
        // Loading into deck B leaves deck A's player untouched.
        assertEquals(deckA, Main_dj_studio.beatPlayers[0]);
    }

    @Test
    public void listPausesAndRestartsWhatPlaysWhileInFront() {
        AppFlow.touch(studio.findViewById(R.id.iv_playA));
        AppFlow.touch(studio.findViewById(R.id.iv_loop5));
        ActivityController<ListViewActivity> listController = openList(R.id.iv_loadA);
        assertTrue(Main_dj_studio.beatPlayers[0].isPlaying());
        assertTrue(Main_dj_studio.loopPlayers[4].isPlaying());

        // While the list is in front, its own pause and resume stop and restart the studio's
        // players.
        listController.pause();
        assertFalse(Main_dj_studio.beatPlayers[0].isPlaying());
        assertFalse(Main_dj_studio.loopPlayers[4].isPlaying());
        listController.resume();
        assertTrue(Main_dj_studio.beatPlayers[0].isPlaying());
        assertTrue(Main_dj_studio.loopPlayers[4].isPlaying());
        // Deck B was never playing, so resume does not start it.
        assertFalse(Main_dj_studio.beatPlayers[1].isPlaying());
    }
}
