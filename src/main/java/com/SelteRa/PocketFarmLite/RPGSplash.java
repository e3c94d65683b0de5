/*
 * Shows the splash image for about three seconds, fades out and then hands control to the main
 * menu. OnEnterRPGSplashMenu must run first to load the texture and arm the timer.
 * RenderRPGSplashMenu runs each frame, counts the timer down and starts the fade; once the fade
 * finishes it leaves through OnLeaveRPGSplashMenu. LoadGame loads textures and sounds once,
 * whether it is first reached from rendering or from leaving.
 */
package com.SelteRa.PocketFarmLite;

import javax.microedition.khronos.opengles.GL10;

import android.os.SystemClock;

public class RPGSplash {
	float DelayTimer=0.0f;
	boolean GameLoaded=false;
	int TimesRendered=0;
	public void OnEnterRPGSplashMenu()
	{
		MyApp._state=Common.States.kState_RPGSplashMenu;
		MyApp.LoadTexture(Common.Textures.kTexture_Splash.ordinal(), R.drawable.rpgsplash);

		// Resetting _lastTime here keeps the first frame's dTime from including the time spent
		// loading the texture.
		MyApp._lastTime = SystemClock.uptimeMillis();
		MyApp.PressedMenu=-1;
		GameLoaded=false;
		DelayTimer=3.0f;
	}	
	
	
	public void OnLeaveRPGSplashMenu()
	{
		MyApp.DeleteTexture(Common.Textures.kTexture_Splash.ordinal());
		LoadGame();
	}
	
	public void LoadGame()
	{
		if (!GameLoaded)
		{
			MyApp.LoadTextures();
			MyApp.LoadSounds();
			GameLoaded=true;		
		}	
	}
	public void InputRPGSplashMenu(int positionx, int positiony)
	{
	}

	void RenderRPGSplashMenu()
	{
		long time = SystemClock.uptimeMillis();

		float dTime = (time - MyApp._lastTime) / 1000.0f;
		MyApp._lastTime = time;

		if (MyApp.FadeFinished)
		{
			if (MyApp.PressedMenu==0)
			{
				MyApp.FadeFinished=false;
				OnLeaveRPGSplashMenu();
				MyApp.MyMainMenu.OnEnterMainMenu();	
				return;
			}
		}
		if (DelayTimer>0.0f)
		{
			DelayTimer-=dTime;
			// Example: with 3.0 seconds armed and frames of 0.016 s, the timer drops below zero
			// after about 188 frames.
			if (DelayTimer<0)
			{
				MyApp.FadeOut();
				MyApp.PressedMenu=0;
			}
		}
		MyApp.Mygl.glDisable(GL10.GL_BLEND);			
		MyApp._textures[Common.Textures.kTexture_Splash.ordinal()].drawInRect(0, 0, 768, 1024);
		
		MyApp.UpdateFade(dTime);

		// Start loading the game resources once the splash has been shown a few frames
		TimesRendered++;
		if (TimesRendered>5)
			LoadGame();
	}

}
