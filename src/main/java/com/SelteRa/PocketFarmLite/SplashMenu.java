/*
 * Shows a full-screen splash with a sound and fades out on a tap made outside a fade; once that
 * fade ends, it frees the splash texture and enters the farm view.
 */
package com.SelteRa.PocketFarmLite;

import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

public class SplashMenu {

	void InputSplashMenu( int positionx, int positiony ) {
		// change to farm menu
    	if( MyApp.Fading == false )
    	{
    		MyApp.PressedMenu = 0 ;
    		MyApp.FadeOut();
    	}
		
	}

	public void OnEnterSplashMenu() {
        MyApp._state = Common.States.kState_SplashMenu;
		
		MyApp.LoadTexture(Common.Textures.kTexture_Splash.ordinal(), R.drawable.nextlevelscreen);
	
		// Reset so the first frame's dTime does not include time spent elsewhere.
		MyApp._lastTime = SystemClock.uptimeMillis();
		// -1 keeps the end of this fade-in from taking the leave branch, which needs PressedMenu
		// 0.
		MyApp.PressedMenu = -1 ;
		MyApp.FadeIn();
		
     	MyApp.SoundEngine.playSound(Common.Sounds.kSound_Fireworks.ordinal() );

		
	}

	public void OnLeaveSplashMenu() {
		MyApp.DeleteTexture(Common.Textures.kTexture_Splash.ordinal()) ;
	}

	void RenderSplashMenu() {
		long time = SystemClock.uptimeMillis();
		float dTime = (time - MyApp._lastTime ) / 1000.0f;
		MyApp._lastTime = time;

        if( MyApp.FadeFinished == true && MyApp.PressedMenu == 0 )
        {
           	MyApp.FadeFinished = false ;
           	OnLeaveSplashMenu();	// delete all textures
          	MyApp.MyFarmView.OnEnterFarmView();
        }
        else
        {

			MyApp.Mygl.glDisable(GL10.GL_BLEND);
	
			MyApp._textures[Common.Textures.kTexture_Splash.ordinal()].drawInRect(0, 0, 768, 1024);

	        MyApp.UpdateFade(dTime);

        }
	}
}
