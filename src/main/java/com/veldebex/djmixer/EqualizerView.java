/*
 * Shows a screen of seek bars that drive an audio Equalizer attached to the audio session whose id
 * arrives in the launching intent. onCreate sets up a fullscreen window that keeps the screen on,
 * then initEqualizer reads the session id, creates the Equalizer, wires the seek bar for each band
 * index and enables the effect. After that, each seek bar move goes through onProgressChanged,
 * which turns the progress back into a band level. Back returns RESULT_OK and closes the screen.
 */
package com.veldebex.djmixer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

public class EqualizerView extends Activity implements android.widget.SeekBar.OnSeekBarChangeListener{
	int audioSessionId;
	private Equalizer equalizer;
	MediaPlayer mediaPlayer;
    final String LOG_TAG = "myLogs";
    SeekBar [] bandSeekBars;
    int bandCount;
    short bandIndex = 0;
    int [] bandFreqRange = new int[2];
    short [] bandLevelRange = new short[2];

    /**
     * Seek bar ids in band order: index i here is the band index used both in initEqualizer and in
     * onProgressChanged.
     */
    final int[] bandSeekBarIds = {R.id.sb_band1, R.id.sb_band2, R.id.sb_band3, R.id.sb_band4, R.id.sb_band5};
    public void Back(View v)
    {
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.equalizer_view);
        initEqualizer();
        
    }
    
    private void initEqualizer()
    {
    	// -1 is the value returned when the extra is absent, and is treated as "no session to
    	// equalize".
    	audioSessionId = getIntent().getIntExtra(Main_dj_studio.extraPrefix + "audioSessionId", -1);
    	Log.d(LOG_TAG, "id = " + audioSessionId);
    	
    	// Without a session there is nothing to attach to, so the screen closes before any
    	// Equalizer is created.
    	if (audioSessionId == -1) {
            setResult(RESULT_OK);
            finish();
            return;
        }        
        
        // Priority 0 is passed with the caller's session id, so the effect applies to that
        // player's output.
        equalizer = new Equalizer(0, audioSessionId);
        bandCount = equalizer.getNumberOfBands();
        
    	bandSeekBars = new SeekBar [bandCount];
        
        for (int i = 0; i < bandCount; ++i) {
    		// The loop indexes bandSeekBarIds by band number, so the band count reported by the
    		// effect decides how many of these ids are used.
    		bandSeekBars[i] = findViewById(bandSeekBarIds[i]);
        	// Seek bar progress is the band level shifted by 1500 millibels
        	bandSeekBars[i].setProgress(equalizer.getBandLevel((short)i) + 1500);
        	bandSeekBars[i].setOnSeekBarChangeListener(this);
        }
        
        bandLevelRange = equalizer.getBandLevelRange();
        Log.d(LOG_TAG, "band level range:" + bandLevelRange[0] + " " + bandLevelRange[1]);
        
        // bandIndex is a field that starts at 0 and is advanced together with i, so each pass
        // queries band i; the pass only logs, and leaves the last band's range in bandFreqRange.
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            bandFreqRange = equalizer.getBandFreqRange(bandIndex);
            Log.d(LOG_TAG, "band " + i + " range:" + equalizer.getBandFreqRange(bandIndex)[0] + " " + equalizer.getBandFreqRange(bandIndex)[1]);
            Log.d(LOG_TAG, "band " + i + " level:" + equalizer.getBandLevel(bandIndex));
            ++bandIndex;
		}
    	
    	
    	Log.d(LOG_TAG, "enabled = " + equalizer.getEnabled());
        // The effect is switched on only after the seek bars reflect the current levels.
        equalizer.setEnabled(true);
        Log.d(LOG_TAG, "enabled = " + equalizer.getEnabled());
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
	public void onPause() {
		// The held player is released and cleared, so a later pause does not release it again.
		if (mediaPlayer != null)
        {
        	
            mediaPlayer.release();
            mediaPlayer = null;
            
        }
		
		super.onPause();
	}

    @Override
    public void onResume() {
    	super.onResume();
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Finds which band fired by matching the seek bar's id against bandSeekBarIds.
		for (int i = 0; i < bandCount; ++i)
        {
		    if (seekBar.getId() == bandSeekBarIds[i])
		    {
		    	Log.d(LOG_TAG, "i=" + i);
		    	// This undoes the +1500 shift used when the bars were filled, e.g. progress 2000
		    	// gives a band level of 500 millibels and progress 0 gives -1500.
		    	equalizer.setBandLevel((short) i, (short) (progress - 1500));
		    	break;
		    }
        }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
