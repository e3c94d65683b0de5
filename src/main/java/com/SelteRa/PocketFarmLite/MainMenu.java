/*
 * Runs the title screen: it loads the menu textures and music, builds the button sets for the main
 * row, the eight save slots, the overwrite popup and the farmer choice, and then hands off to the
 * farm view. InputMainMenu only copies the touched button id into MyApp.PressedMenu.
 * RenderMainMenu runs each frame, acts on that id, rebuilds buttons and draws. Ids 2 to 5 are
 * acted on only after the fade-out that input starts has finished. OnLeaveMainMenu frees the
 * textures loaded in OnEnterMainMenu and runs before OnEnterFarmView.
 */
package com.SelteRa.PocketFarmLite;

import javax.microedition.khronos.opengles.GL10;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;

public class MainMenu {
	/**
	 * Cash per save slot, filled by GetCashOfFarms; -1 marks a slot with no save file, and any
	 * negative value is drawn as Empty.
	 */
	int[] SaveSlotCash = new int[8];
	/**
	 * When true, RenderMainMenu draws the cash labels over the slot buttons; the two slot-grid
	 * builders set it, and picking a slot or entering the menu clears it.
	 */
	boolean ShowingFarms;
	
	/**
	 * Slot i always maps to file gamei.sav (game0.sav to game7.sav), the same name built elsewhere
	 * from CurrentSaveSlot.
	 */
	void GetCashOfFarms()
	{
		for (int i=0; i<8; i++)
		{
			String savefile = String.format("game%d.sav", i);
			if (MyApp.MySaveGame.saveGameExists(savefile))
			{
				SaveSlotCash[i] = MyApp.MySaveGame.GetCash(savefile);
			}
			else
				SaveSlotCash[i] = -1;
		}
	}
	/**
	 * Resets the level, seeds, animals and the eight grow counters, then writes the fresh farm
	 * straight to the current slot's file, so CurrentSaveSlot must already be set and any earlier
	 * save there is overwritten.
	 */
	void MakeNewFarm()
	{
		MyApp.Level.CreateNewFarm();
		MyApp.SeedsGrowing.RemoveAllSeeds();
		MyApp.AnimalsGrowing.RemoveAllAnimals();
		for (int i=0; i<8; i++)
			MyApp.GrowCounts[i] = 0;
		
		MyApp.Score = 400;
		// HighestScore starts one below the starting score, so it is 399 when Score is 400.
		MyApp.HighestScore = MyApp.Score - 1;

		MyApp.CurrentLevel = 0;
		MyApp.CurrentTip = 0;
		String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
		MyApp.MySaveGame.writeGame(savefile);
	}
	/**
	 * Lays out eight slot buttons in a 4 by 2 grid, 84 units apart before screen scaling; for x=2,
	 * y=1 the base position is (164, 394), the texture is Farm1+6 and the id is 106, which
	 * RenderMainMenu maps back to slot 6. Farm1 to Farm8 must stay consecutive in the enum for
	 * Farm1+index to pick the right image.
	 */
	void MakeNewSaveSlotButtons()
	{
		MyApp.Buttons.RemoveAllButtons();
		for (int y=0; y<2; y++)
			for (int x=0; x<4; x++)
			{
				float posx = x*84 -4;
				float posy = y*84 + 310;
				posx*=Common.ScreenScaleX;
				posy*=Common.ScreenScaleY;
				MyApp.Buttons.CreateButton(Common.Textures.kTexture_Farm1.ordinal()+y*4 + x,Common.Textures.kTexture_Farm1.ordinal()+y*4 + x,(int)posx,(int)posy,100+y*4 + x);
			}

		float posx = 256;
		float posy = 584;
		// Heading image with id 6; neither RenderMainMenu nor InputMainMenu has a branch for 6, so
		// a press on it does nothing.
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseSave.ordinal(),Common.Textures.kTexture_ChooseSave.ordinal(),
				(int)posx,(int)posy,6);
		GetCashOfFarms();
		ShowingFarms = true;
	}
	/**
	 * Same grid as MakeNewSaveSlotButtons but with ids 200 to 207, which RenderMainMenu treats as
	 * loading the chosen slot instead of starting a new farm in it.
	 */
	void MakeContinueSaveSlotButtons()
	{
		MyApp.Buttons.RemoveAllButtons();
		for (int y=0; y<2; y++)
			for (int x=0; x<4; x++)
			{
				float posx = x*84 -4;
				float posy = y*84 + 310;
				posx*=Common.ScreenScaleX;
				posy*=Common.ScreenScaleY;
				MyApp.Buttons.CreateButton(Common.Textures.kTexture_Farm1.ordinal()+y*4 + x,Common.Textures.kTexture_Farm1.ordinal()+y*4 + x,(int)posx,(int)posy,200+y*4 + x);
			}

		float posx = 256;
		float posy = 584;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseSave.ordinal(),Common.Textures.kTexture_ChooseSave.ordinal(),
				(int)posx,(int)posy,6);
		GetCashOfFarms();
		ShowingFarms = true;
	}

	
	/**
	 * Ids 4 and 5 start a fade, and when it ends RenderMainMenu creates the farm with FarmerSex 0
	 * or 1.
	 */
	void MakeFarmerSelection()
	{
		MyApp.Buttons.RemoveAllButtons();
		float x = 256;
		float y = 272;
		y*=Common.ScreenScaleY;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ChooseFarmer.ordinal(),Common.Textures.kTexture_ChooseFarmer.ordinal(),(int)x,(int)y,6);
		x = 64;
		y = 380;
		x*=Common.ScreenScaleX;
		y*=Common.ScreenScaleY;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Male.ordinal(),Common.Textures.kTexture_MaleHi.ordinal(),(int)x,(int)y,4);
		x = 192;
		y = 380;
		x*=Common.ScreenScaleX;
		y*=Common.ScreenScaleY;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Female.ordinal(),Common.Textures.kTexture_FemaleHi.ordinal(),
				(int)x,(int)y,5);
		
	}
	/**
	 * Shown when the chosen slot already holds a save; these positions are not multiplied by the
	 * screen scale. Yes (401) goes on to the farmer choice, and No (10) clears the popup and
	 * brings back the main buttons.
	 */
	public void MakeAreYouSurePopup()
	{
		MyApp.Buttons.RemoveAllButtons();
		int x = 128;
		int y = 256;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Popup.ordinal(),Common.Textures.kTexture_Popup.ordinal(),x,y,6);
		x = 256;
		y = 376;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_AreYouSure.ordinal(),Common.Textures.kTexture_AreYouSure.ordinal(),x,y,6);
		x = 144;
		y = 624;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_Yes.ordinal(),Common.Textures.kTexture_YesHi.ordinal(),x,y,401);
		x = 360;
		y = 624;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_No.ordinal(),Common.Textures.kTexture_NoHi.ordinal(),x,y,10);
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Popup.ordinal());
	}
	/**
	 * Ids 0 and 1 open the slot grids on the next frame without a fade, while ids 2 and 3 launch
	 * an external view through an Intent once the fade ends; the three row buttons share one
	 * scaled y.
	 */
	public void MakeMainMenuButtons()
	{
		MyApp.Buttons.RemoveAllButtons();
		float x = 25;
		float y = 340;
		x*=Common.ScreenScaleX;
		y*=Common.ScreenScaleY;
		
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_MainButton1.ordinal(),Common.Textures.kTexture_MainButton1Hi.ordinal(),(int)x,(int)y,0);
		x = 125;
		x*=Common.ScreenScaleX;
		
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_MainButton2.ordinal(),Common.Textures.kTexture_MainButton2Hi.ordinal(),(int)x,(int)y,1);
		x = 230;
		x*=Common.ScreenScaleX;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_MainButton3.ordinal(),Common.Textures.kTexture_MainButton3Hi.ordinal(),(int)x,(int)y,2);
		// This button uses fixed coordinates that are not multiplied by ScreenScaleX or
		// ScreenScaleY, unlike the row above.
		x = 115.200005f;
		y = 853.33203f;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_BuyButton.ordinal(),Common.Textures.kTexture_BuyButton.ordinal(),(int)x,(int)y,3);

		MyApp.RecreateButtons = false;
	}
	/**
	 * Loads every menu texture and builds the main buttons. It also resets the frame clock so the
	 * first dTime in RenderMainMenu is small. Any texture added here needs a matching
	 * DeleteTexture in OnLeaveMainMenu.
	 */
	public void OnEnterMainMenu()
	{
		MyApp._state = Common.States.kState_MainMenu;
		MyApp.LoadTexture(Common.Textures.kTexture_Title.ordinal(),R.drawable.menuscreen);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton1.ordinal(),R.drawable.continuefarm);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton1Hi.ordinal(),R.drawable.continuefarmhi);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton2.ordinal(),R.drawable.newfarm);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton2Hi.ordinal(),R.drawable.newfarmhi);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton3.ordinal(),R.drawable.moregames);
		MyApp.LoadTexture(Common.Textures.kTexture_MainButton3Hi.ordinal(),R.drawable.moregameshi);
		MyApp.LoadTexture(Common.Textures.kTexture_ChooseFarmer.ordinal(),R.drawable.choosefarmer);
		MyApp.LoadTexture(Common.Textures.kTexture_ChooseSave.ordinal(),R.drawable.choosesave);
		MyApp.LoadTexture(Common.Textures.kTexture_Male.ordinal(),R.drawable.male);
		MyApp.LoadTexture(Common.Textures.kTexture_MaleHi.ordinal(),R.drawable.malehi);
		MyApp.LoadTexture(Common.Textures.kTexture_Female.ordinal(),R.drawable.female);
		MyApp.LoadTexture(Common.Textures.kTexture_FemaleHi.ordinal(),R.drawable.femalehi);
		MyApp.LoadTexture(Common.Textures.kTexture_AreYouSure.ordinal(),R.drawable.areyousure);
		MyApp.LoadTexture(Common.Textures.kTexture_BuyButton.ordinal(),R.drawable.buybutton);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm1.ordinal(),R.drawable.farm1);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm2.ordinal(),R.drawable.farm2);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm3.ordinal(),R.drawable.farm3);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm4.ordinal(),R.drawable.farm4);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm5.ordinal(),R.drawable.farm5);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm6.ordinal(),R.drawable.farm6);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm7.ordinal(),R.drawable.farm7);
		MyApp.LoadTexture(Common.Textures.kTexture_Farm8.ordinal(),R.drawable.farm8);
		
		MakeMainMenuButtons();
		MyApp.RecreateButtons = false;
		MyApp._lastTime = SystemClock.uptimeMillis();
		
		ShowingFarms = false;
		MyApp.PressedMenu = -1;
		MyApp.FadeIn();
		MyApp.MusicVolume = 1;
		MyApp.SoundVolume = 1;
		// The player is created only when none exists, so re-entering the menu keeps the music
		// going; the browser and store paths release it and null it, so it is created again here.
		// MediaPlayer.create can return null, hence the inner check.
		if (MyApp.mediaPlayer == null)
		{
		    MyApp.mediaPlayer = MediaPlayer.create(MyApp.context, R.raw.farmsong3);
		    if (MyApp.mediaPlayer != null)
		    {
		    	MyApp.mediaPlayer.setLooping(true);
		    	MyApp.mediaPlayer.setVolume(MyApp.MusicVolume, MyApp.MusicVolume);
		    	MyApp.mediaPlayer.start();
		    }
		}
	}
	/**
	 * Frees the buttons and the same texture set OnEnterMainMenu loaded.
	 */
	public void OnLeaveMainMenu()
	{
		MyApp.Buttons.RemoveAllButtons();
		MyApp.DeleteTexture(Common.Textures.kTexture_Title.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton1.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton2.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton3.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton1Hi.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton2Hi.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MainButton3Hi.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_ChooseFarmer.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_ChooseSave.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Male.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_MaleHi.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Female.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_FemaleHi.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_AreYouSure.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_BuyButton.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm1.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm2.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm3.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm4.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm5.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm6.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm7.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Farm8.ordinal());
	}
	void RenderMainMenu()
	{
	    final long time = SystemClock.uptimeMillis();
	    // Elapsed milliseconds become seconds, for example 16 ms gives 0.016, and are passed to
	    // UpdateFade at the end.
	    final float dTime = (time - MyApp._lastTime) / 1000.0f;
		MyApp._lastTime = time;
		if (MyApp.RecreateButtons)
			MakeMainMenuButtons();
		if (MyApp.PressedMenu == 0)
			MakeContinueSaveSlotButtons();
		if (MyApp.PressedMenu == 1)
			MakeNewSaveSlotButtons();
		// New-farm slot picked: id 100+n selects slot n. An existing save asks for confirmation
		// first; otherwise the farmer choice follows. PressedMenu is reset so this runs once.
		if (MyApp.PressedMenu >= 100 && MyApp.PressedMenu <= 107)
		{
			MyApp.CurrentSaveSlot = MyApp.PressedMenu - 100;
			ShowingFarms = false;
			String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
			if (MyApp.MySaveGame.saveGameExists(savefile))
			{
				MakeAreYouSurePopup();
			}
			else
				MakeFarmerSelection();
			MyApp.PressedMenu = -1;
		}
		// Continue slot picked: id 200+n selects slot n. If the save exists it is loaded and the
		// menu is left at once; an empty slot goes to the farmer choice, so a new farm is started
		// there.
		if (MyApp.PressedMenu >= 200 && MyApp.PressedMenu <= 207)
		{
			ShowingFarms = false;
			MyApp.CurrentSaveSlot = MyApp.PressedMenu - 200;
			String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
			if (MyApp.MySaveGame.saveGameExists(savefile))
			{
				MyApp.MySaveGame.readGame(savefile);
				MyApp.Level.Loaded = true;
				MyApp.PlayMode = 1;
				OnLeaveMainMenu();
				MyApp.MyFarmView.OnEnterFarmView();
				// As for a new farm, the deleted menu textures are not drawn.
				return;
			}
			else
				MakeFarmerSelection();
		}
		// Confirmed overwrite: CurrentSaveSlot was already set by the 100-107 branch, so the farm
		// made after the farmer choice replaces that slot.
		if (MyApp.PressedMenu == 401)
		{
			MakeFarmerSelection();
		}
		if (MyApp.PressedMenu == 10)
		{
			MyApp.CurrentPopup = Common.PopupNum.kPopupNone;
			MakeMainMenuButtons();
		}
		// FadeFinished is cleared at once, so each finished fade triggers at most one action.
		if (MyApp.FadeFinished)
		{
			MyApp.FadeFinished = false;
			switch (MyApp.PressedMenu)
			{
			case 1:
				MyApp.SoundEngine.playSound(Common.Sounds.kSound_Click.ordinal());
				final String savefile = String.format("game%d.sav", MyApp.CurrentSaveSlot);
				if (MyApp.MySaveGame.saveGameExists(savefile))
				{
					MakeAreYouSurePopup();
				}
				else
				{
					MakeFarmerSelection();
				}
				break;
			case 2:
				{
					// Stops and releases the music before another activity takes over.
					if (MyApp.mediaPlayer != null)
					{
						MyApp.mediaPlayer.stop();
						MyApp.mediaPlayer.release();
						MyApp.mediaPlayer = null;
					}
					final Uri uriUrl = Uri.parse("http://www.studio-site.example/");
					final Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					MyApp.context.startActivity(launchBrowser);
				}
				return;
			
			case 3:
				{
				if (MyApp.mediaPlayer != null)
				{
					MyApp.mediaPlayer.stop();
					MyApp.mediaPlayer.release();
					MyApp.mediaPlayer = null;
				}
			    final Uri marketUri = Uri.parse("market://details?id=com.example.fullversion");
			    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			    MyApp.context.startActivity(marketIntent);
				}
				break;
			case 4:
			{
				// The new farm is written to CurrentSaveSlot before the menu textures are freed
				// and the farm view is entered.
				MyApp.FarmerSex = 0;
				MyApp.PlayMode = 1;
				MakeNewFarm();
				MyApp.Level.Loaded = true;
				OnLeaveMainMenu();
				MyApp.MyFarmView.OnEnterFarmView();
			}
			return;
				
			case 5:
			{
				MyApp.FarmerSex = 1;
				MyApp.PlayMode = 1;
				MakeNewFarm();
				OnLeaveMainMenu();
				MyApp.MyFarmView.OnEnterFarmView();
			}
			return;				

			default:
	            break;
			}
		}
	    
	    // The title fills the 768 by 1024 area with blending off, and the buttons are drawn over
	    // it.
	    MyApp.Mygl.glDisable(GL10.GL_BLEND);
		MyApp._textures[Common.Textures.kTexture_Title.ordinal()].drawInRect(0,0,768,1024);
		MyApp.Buttons.Draw();
		if (ShowingFarms)
		{
			for (int y=0; y<2; y++)
				for (int x=0; x<4; x++)
				{
					// Each label starts at x*84+20 and 105-y*85, then moves left 4 units per
					// character to sit roughly centred; "$400" has 4 characters and shifts 16.
					float posx = x*84 +20;
					float posy = 105 - y*85;
					posx*=Common.ScreenScaleX;
					posy*=Common.ScreenScaleY;
					String s1;
					if (SaveSlotCash[y*4 + x] >= 0)
						s1 = String.format("$%d", SaveSlotCash[y*4 + x]);
					else
						s1 = String.format("Empty");
					int len = s1.length();
					posx -= len*4;
					MyApp.GameFont.DrawString((int)posx,(int)(posy),s1, 3,6);
				}
		}
		MyApp.UpdateFade(dTime);
	}
	/**
	 * A press is ignored while a fade runs, so it cannot replace the pending action.
	 * SelectedButton is copied and then reset, so each tap is read once.
	 */
	void InputMainMenu(final int positionx, final int positiony)
	{
		if (!MyApp.Fading)
		{
			MyApp.PressedMenu = MyApp.Buttons.SelectedButton;
			// Handle pressed buttons...
			if (MyApp.PressedMenu == 4 || MyApp.PressedMenu == 5 || MyApp.PressedMenu == 2 || MyApp.PressedMenu == 3)
			{
				MyApp.FadeOut();
			}
			MyApp.Buttons.SelectedButton = -1; // -1 = there is no pressed button...
		}
	}
}
