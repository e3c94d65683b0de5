/*
 * Hosts the game view as a fullscreen, title-less activity and ties the shared MyApp state to the
 * activity lifecycle. onCreate builds the view and records free memory. onPause and onDestroy both
 * release the music player and, when a level is loaded, save to the current slot's file through
 * SaveGame.writeGame. onResume and onPause forward to the view, and onDestroy also stops
 * accelerometer listening.
 */
package com.SelteRa.PocketFarmLite;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Run extends Activity {

	private MyApp PocketFarm;
	
	static int _submitStatus;
	    static final int SHOW_RESULT = 0;
	    static final int POST_SCORE  = 1;

	void StopStreams()
	{
	}	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

		PocketFarm = new MyApp(this);
		setContentView(PocketFarm);	
		  
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);

		// availMem is in bytes and is read once, at creation.
		MyApp.MemAvail=memInfo.availMem;	
    }

    @Override
    protected void onResume() {
        super.onResume();
        PocketFarm.onResume();
    }
    
    @Override
    protected void onPause() {

        super.onPause();
        StopStreams();
        
		// Music is stopped and the player released and dropped so nothing keeps playing while the
		// app is in the background.
		if (MyApp.mediaPlayer!=null)
		{
			if (MyApp.mediaPlayer.isPlaying())
			{
				MyApp.mediaPlayer.stop();			
			}
			MyApp.mediaPlayer.release();
			MyApp.mediaPlayer=null;
		}
        // Nothing is written while MyApp.Level.Loaded is false, so leaving from a menu before a
        // level is up saves nothing.
        if (MyApp.Level.Loaded)
        {
		    String FileName;
		    // The slot number picks the file, for example slot 2 writes game2.sav.
		    FileName=String.format("game%d.sav",MyApp.CurrentSaveSlot);       	  
	        MyApp.MySaveGame.writeGame(FileName);        	
        }
        // The view is paused only after the save, so the save reads game state the view has not
        // yet been paused over.
        PocketFarm.onPause();
    }
	
    @Override
    protected void onDestroy() {
                
        super.onDestroy();
        StopStreams();
        if (MyApp.mediaPlayer!=null)
        {
        if (MyApp.mediaPlayer.isPlaying())
        {
        	MyApp.mediaPlayer.stop();			
		}
        MyApp.mediaPlayer.release();
        MyApp.mediaPlayer=null;
        }
        // Listening is stopped only on destroy, not on pause, so sensor updates can continue while
        // the activity is paused.
        if (AccelerometerManager.isListening())
        {
          	AccelerometerManager.stopListening();
        }    
        // Saves the same slot file as onPause, using the same file name pattern.
        if (MyApp.Level.Loaded)
        {
		    String FileName;
		    FileName=String.format("game%d.sav",MyApp.CurrentSaveSlot);       	  
	        MyApp.MySaveGame.writeGame(FileName);       
        }
    }

	public void onShake(float force) {
	}
 
}
