/*
 * Runs a two-deck DJ screen: two looping deck players mixed by two level bars and a crossfader,
 * six looping sample pads, a one-shot effect with a pitch bar, and scratch sounds on the record
 * images. initialize wires every control to this activity as its one touch and seek listener, and
 * onTouch and onProgressChanged dispatch by view id to helpers that share the static player
 * arrays. Loading a deck goes out to a playlist screen and comes back through onActivityResult,
 * which swaps in a new player for pendingDeck. While launchingActivity is set, audio keeps running
 * under another screen; otherwise onPause pauses and flags the playing players and onResume
 * restarts exactly those.
 */
package com.veldebex.djmixer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Arrays;

import unnamed.DualPaintRenderer;

/**
 * Acts as its own seek-bar, touch and SoundPool load listener, so one instance handles every
 * control registered in initialize.
 */
public class Main_dj_studio extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    int scratch3SoundId;

    int[] recordSlots = new int[2];

    private String selectedUrl;

    private final String logTag = "myLogs";

    private Equalizer equalizer;

    ImageView record1View, record2View;
    ImageView[] recordViews = new ImageView[2];
    final int[] recordViewIds = {R.id.iv_record1, R.id.iv_record2};
    final int[] backgroundResIds = {R.drawable.i_round, R.drawable.i_round, R.drawable.bg};
    /**
     * Indexed by fxIndex in step with the fx_array names; the effect picker wraps on the length of
     * fxNames, so both must hold the same number of entries (14 here).
     */
    final int[] fxResIds = {R.raw.fx1, R.raw.fx2, R.raw.fx3,
            R.raw.fx4, R.raw.fx5, R.raw.fx6,
            R.raw.fx7, R.raw.fx8, R.raw.fx9,
            R.raw.fx10, R.raw.fx11, R.raw.fx12,
            R.raw.fx13, R.raw.fx14};
    int levelScaleB;
    MediaPlayer fxPlayer;
    int scratch4SoundId;
    ImageView[] extraViews;
    /**
     * Each pool is created with room for a single stream, so a new sound started in a pool can
     * take the place of one still playing there.
     */
    SoundPool scratch3Pool, scratch4Pool;
    String[] fxNames;
    /**
     * Static, so these players outlive a single activity instance; initialize releases whatever is
     * left before creating new ones. Index i matches loopResIds[i] and loopViewIds[i].
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    int bandCount;
    Animation rotateAnimA, rotateAnimB;
    DialogInterface.OnClickListener exitListener;
    /**
     * Stream returned by the most recent effect play; pitch changes target this stream, so they
     * reach only the latest effect sound.
     */
    int fxStreamId;
    AudioManager audioManager;
    final int[] loopResIds = {R.raw.loop10, R.raw.loop11, R.raw.loop12,
            R.raw.loop7, R.raw.loop8, R.raw.loop9};
    /**
     * Largest music-stream volume index; used as both the level bars' maximum and the divisor, so
     * a full bar gives a level of 1.0.
     */
    int maxVolume;
    /**
     * Set in onPause for each loop it paused and cleared in onResume once that loop restarts.
     */
    static boolean[] loopResumePending = new boolean[6];
    SoundPool fxPool;
    /**
     * Index 0 is deck A and index 1 is deck B; every helper that takes a deck number indexes this
     * array.
     */
    static MediaPlayer[] beatPlayers = new MediaPlayer[2];
    ImageView playAView, stopAView, loadAView;
    ImageView playBView, stopBView, loadBView;
    static boolean[] trackResumePending = new boolean[2];
    LinearLayout backLayout;
    /**
     * All four bars report to onProgressChanged, which tells them apart by view id.
     */
    SeekBar pitchBar, levelBarA, levelBarB, crossfadeBar;
    /**
     * True from launching the playlist or equalizer screen until its result returns; while true,
     * onPause leaves playback running.
     */
    boolean launchingActivity;
    String[] musicNames;
    /**
     * Deck whose player the next non-null activity result replaces.
     */
    int pendingDeck;
    int[] beatResIds = {R.raw.record1_beat, R.raw.record2_beat};
    /**
     * Current position in fxNames and fxResIds; starts at 0, matching the fx1 sound that
     * initialize loads into fxPool.
     */
    int fxIndex;
    ImageView fxLeftView, fxRightView, syncView;
    Button fxButton;
    int fxSoundId;
    final int[] loopViewIds;
    ImageView[] loopViews;
    boolean active;
    boolean ready;
    public static String extraPrefix;

    /**
     * Sets up fields only; no views or players are touched until onCreate calls initialize.
     * loopViews is sized from loopViewIds, giving six pads.
     */
    public Main_dj_studio() {
        pendingDeck = 0;
        fxIndex = 0;
        launchingActivity = false;
        ready = true;
        active = true;
        loopViewIds = new int[]{R.id.iv_loop1, R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5, R.id.iv_loop6};
        loopViews = new ImageView[loopViewIds.length];
        extraViews = new ImageView[2];
        exitListener = new ExitDialogListener();
    }

    /**
     * Recomputes both deck gains from the crossfader position. Deck A gets level × (0.75 − f) and
     * deck B gets level × f, where f = progress / 100. At progress 50, f is 0.5, so A plays at a
     * quarter of its level and B at half. Both levels are divided by maxVolume.
     */
    private void applyCrossfade(int progress) {
        // Levels are fractions of a full bar; with maxVolume 15 and level bar A at 12, volA is
        // 0.8.
        float volA = (float) levelBarA.getProgress() / maxVolume;
        float volB = (float) levelBarB.getProgress() / maxVolume;
        float crossfadeFactor = progress / 100.0f;
        // At progress 30, f is 0.3, so deck A gets volA × 0.45 and deck B gets volB × 0.3.
        for (int i = 0; i < beatPlayers.length; i++) {
            // A stopped deck simply takes its new volume; a playing one is paused, set and started
            // again below, so in both cases the volume ends up matching the bars.
            if (!beatPlayers[i].isPlaying()) {
                switch (i) {
                    case 0:
                        beatPlayers[i].setVolume(volA * (0.75f - crossfadeFactor), volA * (0.75f - crossfadeFactor));
                        break;
                    case 1:
                        beatPlayers[i].setVolume(volB * crossfadeFactor, volB * crossfadeFactor);
                        break;
                    default:
                        break;
                }
                continue;
            }
            beatPlayers[i].pause();
            switch (i) {
                case 0:
                    beatPlayers[i].setVolume(volA * (0.75f - crossfadeFactor), volA * (0.75f - crossfadeFactor));
                    break;
                case 1:
                    beatPlayers[i].setVolume(volB * crossfadeFactor, volB * crossfadeFactor);
                    break;
                default:
                    break;
            }
            beatPlayers[i].start();
        }
    }

    /**
     * Applies a new level-bar position to one deck, combined with the crossfader's current
     * position; progress is the raw bar value, so it is divided by maxVolume here. Uses the same A
     * and B formulas as applyCrossfade and, like it, pauses a playing deck around setVolume and
     * then restarts it.
     */
    private void setDeckLevel(int progress, int deck) {
        float crossfadeFactor = crossfadeBar.getProgress() / 100.0f;
        if (beatPlayers[deck].isPlaying()) {
            beatPlayers[deck].pause();
            switch (deck) {
                case 0:
                    beatPlayers[deck].setVolume(progress * (0.75f - crossfadeFactor) / maxVolume, progress * (0.75f - crossfadeFactor) / maxVolume);
                    break;
                case 1:
                    beatPlayers[deck].setVolume(progress * crossfadeFactor / maxVolume, progress * crossfadeFactor / maxVolume);
                    break;
                default:
                    break;
            }
            beatPlayers[deck].start();
            return;
        }
        switch (deck) {
            case 0:
                beatPlayers[deck].setVolume(progress * (0.75f - crossfadeFactor) / maxVolume, progress * (0.75f - crossfadeFactor) / maxVolume);
                return;
            case 1:
                beatPlayers[deck].setVolume(progress * crossfadeFactor / maxVolume, progress * crossfadeFactor / maxVolume);
                return;
            default:
                return;
        }
    }

    /**
     * Stops and frees one player; any exception is only printed, so the caller always goes on to
     * fill the slot with a new player. The old player must not be used afterwards.
     */
    private void releasePlayer(final MediaPlayer player) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.setLooping(false);
                }
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees every deck, effect and loop player. A slot is set to null only when its release
     * returns normally, and null slots are skipped, so calling this twice, as initialize and
     * onDestroy do, is harmless.
     */
    private void releaseAll() {
        for (int i = 0; i < beatPlayers.length; i++) {
            if (beatPlayers[i] != null) {
                try {
                    beatPlayers[i].release();
                    beatPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (fxPlayer != null) {
            try {
                fxPlayer.release();
                fxPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i] != null) {
                try {
                    loopPlayers[i].release();
                    loopPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request code 0 marks a playlist pick. launchingActivity is set first so onPause keeps the
     * decks playing; pendingDeck is read only when the result arrives, so setting it after
     * startActivityForResult still works.
     */
    private void openPlaylist(int deck) {
        launchingActivity = true;
        Intent intent = new Intent(getApplicationContext(), ListViewActivity.class);
        intent.putExtra("isaddshow", "isaddshow");
        startActivityForResult(intent, 0);
        pendingDeck = deck;
    }

    /**
     * Stop here means pause plus rewind, so the player stays prepared and togglePlay can start it
     * again directly; MediaPlayer.stop would require prepare before the next start. Nothing
     * happens when the deck is not playing.
     */
    private void stopDeck(int playButtonId, int deck) {
        ImageView playButton = findViewById(playButtonId);
        if (beatPlayers[deck].isPlaying()) {
            beatPlayers[deck].pause();
            beatPlayers[deck].seekTo(0);
            playButton.setImageResource(R.drawable.i_black_play);
            switch (deck) {
                case 0:
                    rotateAnimA.cancel();
                    return;
                case 1:
                    rotateAnimB.cancel();
                    return;
                default:
                    return;
            }
        }
    }

    // Rewinds every playing deck and loop to the start so they play in step.
    private void syncPlayers() {
        // Works in two passes: every playing player is first paused, rewound and remembered, then
        // the loops and decks are restarted, so the restarts come back to back instead of being
        // spread between seeks. Players that were stopped stay stopped, and every loop slot must
        // be non-null.
        boolean[] deckResume = new boolean[2];
        boolean[] loopResume = new boolean[6];
        Arrays.fill(loopResume, false);
        for (int i = 0; i < beatPlayers.length; i++) {
            if (beatPlayers[i].isPlaying()) {
                beatPlayers[i].pause();
                beatPlayers[i].seekTo(0);
                deckResume[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopPlayers[i].seekTo(0);
                loopResume[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopResume[i]) {
                loopPlayers[i].start();
            }
        }
        for (int i = 0; i < beatPlayers.length; i++) {
            if (deckResume[i]) {
                beatPlayers[i].start();
            }
        }
    }

    /**
     * Same volume rule as applyCrossfade. Used at startup and after a deck's source changes.
     */
    private void updateDeckVolume(int deck) {
        float crossfadeFactor = crossfadeBar.getProgress() / 100.0f;
        float volA = (float) levelBarA.getProgress() / maxVolume;
        float volB = (float) levelBarB.getProgress() / maxVolume;
        // onActivityResult calls this before starting the new player, so a freshly loaded deck
        // begins at the mix's current volume.
        if (beatPlayers[deck].isPlaying()) {
            beatPlayers[deck].pause();
            switch (deck) {
                case 0:
                    beatPlayers[deck].setVolume(volA * (0.75f - crossfadeFactor), volA * (0.75f - crossfadeFactor));
                    break;
                case 1:
                    beatPlayers[deck].setVolume(volB * crossfadeFactor, volB * crossfadeFactor);
                    break;
                default:
                    break;
            }
            beatPlayers[deck].start();
            return;
        }
        switch (deck) {
            case 0:
                beatPlayers[deck].setVolume(volA * (0.75f - crossfadeFactor), volA * (0.75f - crossfadeFactor));
                return;
            case 1:
                beatPlayers[deck].setVolume(volB * crossfadeFactor, volB * crossfadeFactor);
                return;
            default:
                return;
        }
    }

    /**
     * Flips one deck between paused and playing, keeping the button icon and the record spin in
     * step; pausing keeps the position, unlike stopDeck.
     */
    private void togglePlay(int playButtonId, int deck) {
        ImageView playButton = findViewById(playButtonId);
        if (beatPlayers[deck].isPlaying()) {
            beatPlayers[deck].pause();
            playButton.setImageResource(R.drawable.i_black_play);
            switch (deck) {
                case 0:
                    rotateAnimA.cancel();
                    break;
                case 1:
                    rotateAnimB.cancel();
                    break;
                default:
                    break;
            }
            return;
        }
        beatPlayers[deck].start();
        playButton.setImageResource(R.drawable.i_pause);
        switch (deck) {
            case 0:
                record1View.startAnimation(rotateAnimA);
                break;
            case 1:
                record2View.startAnimation(rotateAnimB);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a thick translucent blue paint and a thin, mostly opaque white one and hands both to
     * a new DualPaintRenderer.
     */
    private void initPaints(int v) {
        Paint p = new Paint();
        p.setStrokeWidth(5.0f);
        p.setAntiAlias(true);
        p.setColor(Color.argb(88, 0, 128, 255));
        Paint p2 = new Paint();
        p2.setStrokeWidth(0.1f);
        p2.setAntiAlias(true);
        p2.setColor(Color.argb(188, 255, 255, 255));
        new DualPaintRenderer(p, p2, true);
    }

    public void clearPressed(View v) {
    }

    /**
     * Must run after setContentView because it looks up every view; onCreate is its only caller
     * here. Order matters: players exist before the equalizer attaches to deck A's session and
     * before updateDeckVolume runs, and the seek bars get their starting values before listeners
     * are attached, so setting them fires no callbacks.
     */
    public void initialize() {
        // The hardware volume keys then adjust the music stream that every player and pool here
        // uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Frees players left in the static arrays by an earlier instance before new ones replace
        // them.
        releaseAll();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        scratch3Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratch3Pool.setOnLoadCompleteListener(this);
        scratch4Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratch4Pool.setOnLoadCompleteListener(this);
        fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxPool.setOnLoadCompleteListener(this);
        // SoundPool.load works asynchronously; the returned ids are kept for play, and
        // onLoadComplete ignores the result.
        fxSoundId = fxPool.load(this, R.raw.fx1, 1);
        scratch3SoundId = scratch3Pool.load(this, R.raw.scratch3, 1);
        scratch4SoundId = scratch4Pool.load(this, R.raw.scratch4, 1);
        rotateAnimA = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimB = AnimationUtils.loadAnimation(this, R.anim.rotate);
        fxPlayer = MediaPlayer.create(this, fxResIds[0]);
        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);
        // With a maximum of 15, levelScaleB is 31.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        levelScaleB = (maxVolume * 2) + 1;
        Arrays.fill(loopResumePending, false);
        for (int i = 0; i < beatPlayers.length; i++) {
            beatPlayers[i] = MediaPlayer.create(this, beatResIds[i]);
            beatPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            beatPlayers[i].setLooping(true);
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            loopPlayers[i] = MediaPlayer.create(this, loopResIds[i]);
            loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[i].setLooping(true);
        }
        // Attached at priority 0 to deck A's session and used here to read the band count.
        equalizer = new Equalizer(0, beatPlayers[0].getAudioSessionId());
        bandCount = equalizer.getNumberOfBands();
        Log.d(logTag, "mn " + bandCount);
        // The two equalizer buttons stay visible only when the device reports exactly five bands.
        if (bandCount != 5) {
            findViewById(R.id.btn_eqA).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_eqB).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < loopViews.length; i++) {
            loopViews[i] = findViewById(loopViewIds[i]);
            loopViews[i].setOnTouchListener(this);
        }
        fxLeftView = findViewById(R.id.iv_fx_left);
        fxRightView = findViewById(R.id.iv_fx_right);
        loadAView = findViewById(R.id.iv_loadA);
        loadBView = findViewById(R.id.iv_loadB);
        playAView = findViewById(R.id.iv_playA);
        playBView = findViewById(R.id.iv_playB);
        stopAView = findViewById(R.id.iv_stopA);
        stopBView = findViewById(R.id.iv_stopB);
        record1View = findViewById(R.id.iv_record1);
        record2View = findViewById(R.id.iv_record2);
        fxButton = findViewById(R.id.btn_fx);
        syncView = findViewById(R.id.btn_sync);
        fxLeftView.setOnTouchListener(this);
        fxRightView.setOnTouchListener(this);
        loadAView.setOnTouchListener(this);
        loadBView.setOnTouchListener(this);
        playAView.setOnTouchListener(this);
        playBView.setOnTouchListener(this);
        stopAView.setOnTouchListener(this);
        stopBView.setOnTouchListener(this);
        record1View.setOnTouchListener(this);
        record2View.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncView.setOnTouchListener(this);
        crossfadeBar = findViewById(R.id.sb_AB_volume);
        levelBarA = findViewById(R.id.sb_levelA_volume);
        levelBarB = findViewById(R.id.sb_levelB_volume);
        pitchBar = findViewById(R.id.sb_pitch_fx);
        levelBarA.setMax(maxVolume);
        levelBarB.setMax(maxVolume);
        crossfadeBar.setMax(100);
        crossfadeBar.setProgress(50);
        // With maxVolume 15, level A starts at (int) 12.75 = 12 and level B at (int) 2.25 = 2.
        levelBarA.setProgress((int) (maxVolume * 0.85f));
        levelBarB.setProgress((int) (maxVolume * 0.15f));
        crossfadeBar.setOnSeekBarChangeListener(this);
        levelBarA.setOnSeekBarChangeListener(this);
        levelBarB.setOnSeekBarChangeListener(this);
        pitchBar.setOnSeekBarChangeListener(this);
        // Applies the starting mix by hand, because the listeners were attached after the bars
        // were set. With the values above, A gets 12/15 × 0.25 = 0.2 and B gets 2/15 × 0.5 ≈
        // 0.067.
        updateDeckVolume(0);
        updateDeckVolume(1);
        Arrays.fill(trackResumePending, false);
        backLayout = findViewById(R.id.back_layout);
        for (int i = 0; i < recordViews.length; i++) {
            recordViews[i] = findViewById(recordViewIds[i]);
        }
    }

    /**
     * Opens the equalizer screen for deck A's audio session with request code 1; setting
     * launchingActivity keeps playback going while that screen is open.
     */
    public void eqA(View v) {
        Intent i = new Intent(this, EqualizerView.class);
        i.putExtra(extraPrefix + "audioSessionId", beatPlayers[0].getAudioSessionId());
        launchingActivity = true;
        Log.d(logTag, "id = " + beatPlayers[0].getAudioSessionId());
        startActivityForResult(i, 1);
    }

    /**
     * Same as eqA, but for deck B's audio session.
     */
    public void eqB(View v) {
        Intent i = new Intent(this, EqualizerView.class);
        i.putExtra(extraPrefix + "audioSessionId", beatPlayers[1].getAudioSessionId());
        launchingActivity = true;
        Log.d(logTag, "id = " + beatPlayers[1].getAudioSessionId());
        startActivityForResult(i, 1);
    }

    /**
     * Builds the paint pair twice through initPaints.
     */
    public void linePressed(View v) {
        initPaints(1);
        initPaints(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no data only clears launchingActivity and leaves the deck as it
        // was.
        if (data == null) {
            launchingActivity = false;
            return;
        }
        launchingActivity = false;
        // The url extra names the new source for pendingDeck.
        selectedUrl = data.getStringExtra("url");
        // Read before the release so that a deck that was playing resumes with its new track.
        boolean wasPlaying = beatPlayers[pendingDeck].isPlaying();
        // The old player is freed and a new one takes its slot; each failure below is only
        // printed, and the method carries on with the steps that follow.
        releasePlayer(beatPlayers[pendingDeck]);
        beatPlayers[pendingDeck] = new MediaPlayer();
        try {
            beatPlayers[pendingDeck].setDataSource(selectedUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        beatPlayers[pendingDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // prepare is synchronous, so the player is ready for setVolume and start by the
            // following lines.
            beatPlayers[pendingDeck].prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        beatPlayers[pendingDeck].setLooping(true);
        // Puts the new player at the current mix volume before it makes any sound.
        updateDeckVolume(pendingDeck);
        if (wasPlaying) {
            beatPlayers[pendingDeck].start();
        }
    }

    /**
     * Returns to MainActivity as the root of a fresh task, clearing this screen's task, and passes
     * the same isaddshow extra that the playlist launch uses.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isaddshow", "isaddshow");
        startActivity(intent);
        finish();
    }

    /**
     * Goes full screen and keeps the display on while this screen is shown, then inflates the
     * layout and calls initialize.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be turned off before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.new_dj_studio);
        initialize();
    }

    /**
     * Frees the players first, then the three pools and the equalizer, all before the superclass
     * call.
     */
    public void onDestroy() {
        releaseAll();
        scratch3Pool.release();
        scratch4Pool.release();
        fxPool.release();
        equalizer.release();
        super.onDestroy();
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    /**
     * Only players that are actually playing get flagged, so onResume restarts exactly those.
     * While launchingActivity is set nothing is paused or flagged, so audio keeps running under
     * the playlist or equalizer screen.
     */
    public void onPause() {
        for (int i = 0; i < beatPlayers.length; i++) {
            if (!launchingActivity && beatPlayers[i].isPlaying()) {
                beatPlayers[i].pause();
                trackResumePending[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (!launchingActivity && loopPlayers[i].isPlaying()) {
                loopPlayers[i].pause();
                loopResumePending[i] = true;
            }
        }
        super.onPause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_AB_volume:
                applyCrossfade(progress);
                return;
            case R.id.sb_levelA_volume:
                setDeckLevel(progress, 0);
                return;
            case R.id.sb_levelB_volume:
                setDeckLevel(progress, 1);
                return;
            case R.id.sb_pitch_fx:
                // The rate is progress × 2 / 100, so progress 50 gives 1.0, normal speed, and
                // progress 25 gives 0.5; the integer product is formed before the float division.
                fxPool.setRate(fxStreamId, progress * 2 / 100.0f);
                return;
            default:
                return;
        }
    }

    /**
     * Restarts what onPause flagged and clears each flag, so a later pause with nothing playing
     * leaves nothing to resume.
     */
    public void onResume() {
        super.onResume();
        for (int i = 0; i < beatPlayers.length; i++) {
            if (trackResumePending[i]) {
                beatPlayers[i].start();
                trackResumePending[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopResumePending[i]) {
                loopPlayers[i].start();
                loopResumePending[i] = false;
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Actions fire on touch-down only, and returning false lets the event keep propagating.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each loop pad toggles its player: a playing loop is paused and rewound so it next
            // starts from the top, and a stopped one starts. The icon shows the action the next
            // touch will take.
            for (int i = 0; i < 6; i++) {
                if (v.getId() == loopViewIds[i]) {
                    if (loopPlayers[i].isPlaying()) {
                        loopViews[i].setImageResource(R.drawable.i_play);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }
                    } else {
                        loopViews[i].setImageResource(R.drawable.i_pause);
                        if (!loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }
            switch (v.getId()) {
                case R.id.btn_fx:
                    // Plays once (loop 0) at 0.75 on both channels; the rate adds 0.01 to the
                    // pitch-bar rate, so progress 50 plays at 1.01. The stream id is kept for
                    // later rate changes.
                    fxStreamId = fxPool.play(fxSoundId, 0.75f, 0.75f, 0, 0, pitchBar.getProgress() * 2 / 100.0f + 0.01f);
                    break;
                case R.id.btn_sync:
                    syncPlayers();
                    break;
                case R.id.iv_fx_left:
                    // Steps back with wrap-around: from index 0 it moves to the last name, so with
                    // 14 names it goes to 13.
                    fxIndex = (fxIndex <= 0 ? fxNames.length : fxIndex) - 1;
                    fxButton.setText(fxNames[fxIndex]);
                    // Loads the newly chosen effect and replaces fxSoundId, so the next fx press
                    // plays it; the rate call still targets the last played stream.
                    fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, pitchBar.getProgress() * 2 / 100.0f);
                    break;
                case R.id.iv_fx_right:
                    // Steps forward, wrapping from the last index back to 0.
                    if (fxIndex < fxNames.length - 1) {
                        fxIndex++;
                    } else {
                        fxIndex = 0;
                    }
                    fxButton.setText(fxNames[fxIndex]);
                    fxSoundId = fxPool.load(this, fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, pitchBar.getProgress() * 2 / 100.0f);
                    break;
                case R.id.iv_loadA:
                    openPlaylist(0);
                    break;
                case R.id.iv_loadB:
                    openPlaylist(1);
                    break;
                case R.id.iv_playA:
                    togglePlay(R.id.iv_playA, 0);
                    break;
                case R.id.iv_playB:
                    togglePlay(R.id.iv_playB, 1);
                    break;
                // A scratch sound plays only over a deck that is playing, at a fixed 0.75 rate;
                // touching a stopped record does nothing.
                case R.id.iv_record1:
                    if (beatPlayers[0].isPlaying()) {
                        scratch3Pool.play(scratch3SoundId, 0.75f, 0.75f, 0, 0, 0.75f);
                        break;
                    }
                    break;
                case R.id.iv_record2:
                    if (beatPlayers[1].isPlaying()) {
                        scratch4Pool.play(scratch4SoundId, 0.75f, 0.75f, 0, 0, 0.75f);
                        break;
                    }
                    break;
                case R.id.iv_stopA:
                    stopDeck(R.id.iv_playA, 0);
                    break;
                case R.id.iv_stopB:
                    stopDeck(R.id.iv_playB, 1);
                    break;
            }
        }
        return false;
    }

    /**
     * Sends a store-page link for this app's package as plain text through an ACTION_SEND intent,
     * to whichever app handles it.
     */
    public void share(View view) {
        String playstoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, playstoreLink);
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * Handles the exit dialog's buttons; the constructor keeps an instance in exitListener.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // The positive button closes the screen; the negative one only dismisses the dialog.
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    return;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    return;
                default:
                    return;
            }
        }
    }
}
