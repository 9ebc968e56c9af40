/*
 * Builds a list of MP3 files from the MediaStore audio tables and returns the path of the file the
 * user taps to the caller. onCreate queries external storage and then internal storage through
 * queryMedia, keeps paths that end in "mp3", and shows their file names in a ListView. filePaths
 * and displayNames are filled in the same order, so a list position maps straight back to a path.
 * A tap sets RESULT_OK with the path under "url" and finishes. onPause and onResume pause the
 * players in Main_dj_studio's shared arrays that are playing and restart them later, using the
 * pending-flag arrays to remember which ones to restart.
 */
package com.veldebex.djmixer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.veldebex.djmixer.Extra.SplashActivity;

import java.util.Vector;

import unnamed.BaseActivity;

public class ListViewActivity extends BaseActivity{
	ListView listView;
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();
	Vector<String> displayNames = new Vector<String>();
	Vector<String> filePaths = new Vector<String>();
	String selectedPath;
	int selectedIndex = 0;

    /**
     * Returns null when there is no resolver or the provider throws UnsupportedOperationException.
     * A positive maxResults adds a "limit" query parameter, e.g. 20 gives "limit=20", while 0 or
     * less queries with no limit. The caller owns the cursor and must close it.
     */
    public static Cursor queryMedia(Context ctx, Uri mediaUri,

		String[] projection, String selection, String[] selectionArgs,

		String sortOrder, int maxResults)

	{

		Cursor cursor = null;
		try
		{
			final ContentResolver resolver = ctx.getContentResolver();

			if (resolver == null)

			{

				return cursor;

			}

        
			if (maxResults > 0)


			{

				Uri uri = mediaUri.buildUpon().appendQueryParameter("limit", "" + maxResults).build();
				cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);


			}


			else


			{

				cursor = resolver.query(mediaUri, projection, selection, selectionArgs, sortOrder);


			}


		}
		catch (UnsupportedOperationException ex)
		{
			cursor = null;
		}

    	return cursor;


	}
	@Override
    @SuppressLint("ResourceType")
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_activity);
        // The interstitial that SplashActivity holds is shown only when the launching intent has
        // this extra and the ad has finished loading.
        if (getIntent().hasExtra("isaddshow")) {
            if (SplashActivity.interstitialAd != null && SplashActivity.interstitialAd.isAdLoaded()) {
                SplashActivity.interstitialAd.show();

            }
        }
        Uri uri;
	    // Column 1 is DATA, the file path that is read later with getString(1).
	    String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        // Only rows that MediaStore flags as music are kept.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";        
        String sortOrder = null;               
        int maxResults = 0;
    //External Storage    
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor mediaCursor = queryMedia(this, uri, projection, selection, null, sortOrder, maxResults);
        if(mediaCursor != null)
        {
	        for(int i = 0; i < mediaCursor.getCount(); i++)
	        {
	        	mediaCursor.moveToPosition(i);
	        	
                String path = mediaCursor.getString(1);
                // The suffix test is case-sensitive, so a file named "song.MP3" is skipped.
                if(path != null && path.endsWith("mp3"))
                {                	
	                filePaths.addElement(path);                	                
                }     
	        }

	        mediaCursor.close();
	    }
    //Internal Storage    
    	uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        mediaCursor = queryMedia(this, uri, projection, selection, null, sortOrder, maxResults);
        if(mediaCursor != null)
	    {
	        for(int i = 0; i < mediaCursor.getCount(); i++)
	        {
	    		mediaCursor.moveToPosition(i);
	        	
	            String path = mediaCursor.getString(1);
	            if(path != null && path.endsWith("mp3"))
	        	{ 	
	            	filePaths.addElement(path);                	                
	        	}	                    	                
	        }
			
	        mediaCursor.close();
	    }
        for (int i = 0; i < filePaths.size(); ++i)
        {
	    	// The display name is the text after the last '/', e.g. "/sdcard/Music/a.mp3" becomes
	    	// "a.mp3". A path with no '/' gives index -1 + 1 = 0 and is shown whole.
	    	displayNames.addElement(filePaths.get(i).substring(filePaths.get(i).lastIndexOf("/") + 1));
	    }

	    listView = findViewById(R.id.listView1);        
	    ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, displayNames);
	    listView.setAdapter(adapter);        
	    listView.setOnItemClickListener(itemClickListener);
        
        // With nothing found, the user gets a toast and the list stays empty; returning here also
        // avoids elementAt(0) on an empty vector.
        if (filePaths.isEmpty())
        {
        	Toast.makeText(this, "no media found", Toast.LENGTH_LONG).show();
        	return;
        }
        // The first path is the default selection until the user taps an item.
        selectedPath = filePaths.elementAt(selectedIndex);
        selectedPath.length();
    }
    class ItemClickListener implements AdapterView.OnItemClickListener
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// A list position equals the index in filePaths because the adapter was built from
			// displayNames in the same order.
			for (int i = 0; i < filePaths.size(); ++i)
			{
				if (i == position)
		        {
		        	selectedPath = filePaths.elementAt(i);
		        	Intent intent = new Intent();
		        	intent.putExtra("url", selectedPath);
		            setResult(RESULT_OK, intent);
		            finish();
		            break;
		        }
			}
			
		}    	
    }
    
	@Override
	public void onDestroy(){
		
		super.onDestroy();
	}

	@Override
	public void onPause() {	    
		// Each beat player that is playing is paused and flagged, so onResume restarts only the
		// players this screen stopped.
		for (int i = 0; i < Main_dj_studio.beatPlayers.length; ++i)
		{
			if (Main_dj_studio.beatPlayers[i].isPlaying() == true)
			{
				Main_dj_studio.beatPlayers[i].pause();
				Main_dj_studio.trackResumePending[i] = true;
			}
		}
		for (int i = 0; i < Main_dj_studio.loopPlayers.length; ++i)
		{
			if (Main_dj_studio.loopPlayers[i].isPlaying() == true)
			{
				Main_dj_studio.loopPlayers[i].pause();
				Main_dj_studio.loopResumePending[i] = true;
			}
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		        // Restarts only the players that were flagged when paused, then clears each flag
		        // so a later resume does not start them again.
		        for (int i = 0; i < Main_dj_studio.beatPlayers.length; ++i)
				{
					
					if (Main_dj_studio.trackResumePending[i])
					{
						Main_dj_studio.beatPlayers[i].start();
						Main_dj_studio.trackResumePending[i] = false;
						
					}
				}
				for (int i = 0; i < Main_dj_studio.loopPlayers.length; ++i)
				{
					if (Main_dj_studio.loopResumePending[i])
					{
						Main_dj_studio.loopPlayers[i].start();
						Main_dj_studio.loopResumePending[i] = false;
						
					}
				}

		

	}
}
