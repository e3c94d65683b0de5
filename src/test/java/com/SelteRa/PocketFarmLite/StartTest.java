/*
 * Builds the Run activity, feeds its renderer frames through GLThreadStandIn, and checks that the
 * splash screen, after 3.5 seconds of frames, has given way to the main menu. By then every
 * texture in GAME_TEXTURES has loaded, the sounds play, and main menu buttons 0 to 3 exist.
 */
package com.SelteRa.PocketFarmLite;

import static com.SelteRa.PocketFarmLite.Common.Textures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Each texture listed must end up with a name, which NoDrawGL's glGenTextures hands out, and
	 * with a positive width and height.
	 */
	static final Common.Textures[] GAME_TEXTURES = { kTexture_ZoomIn, kTexture_ZoomInHi, kTexture_ZoomOut,
			kTexture_ZoomOutHi, kTexture_MoneySpot, kTexture_OpenMenu, kTexture_OpenMenuHi, kTexture_SellHarvest,
			kTexture_SellHarvestHi, kTexture_FarmBar, kTexture_Action, kTexture_ActionHi, kTexture_Repeat,
			kTexture_RepeatHi, kTexture_Yes, kTexture_YesHi, kTexture_No, kTexture_NoHi, kTexture_Prev,
			kTexture_PrevHi, kTexture_Next, kTexture_NextHi, kTexture_PlantSeeds, kTexture_SellItem,
			kTexture_BuyItem, kTexture_Popup, kTexture_Quit, kTexture_QuitButton, kTexture_QuitButtonHi,
			kTexture_Farmer, kTexture_Farmer2, kTexture_Plow, kTexture_PlowHi, kTexture_Plant, kTexture_PlantHi,
			kTexture_Sell, kTexture_SellHi, kTexture_Close, kTexture_CloseHi, kTexture_ChooseAction,
			kTexture_Harvest, kTexture_HarvestHi, kTexture_HarvestReplant, kTexture_HarvestReplantHi,
			kTexture_Water, kTexture_WaterHi, kTexture_Tractor, kTexture_TractorHi, kTexture_BuySeeds,
			kTexture_SmallButton, kTexture_SmallButtonHi, kTexture_Potato, kTexture_Tomato, kTexture_Cucumber,
			kTexture_Bok, kTexture_Peas, kTexture_Mushroom, kTexture_Eggplant, kTexture_Carrot,
			kTexture_ProgressBar, kTexture_ProgressColor, kTexture_SmallSelection, kTexture_Credits,
			kTexture_CreditsButton, kTexture_Exclamation, kTexture_FeedAnimals, kTexture_FeedAnimalsHi,
			kFont_Regular };

	@Test
	public void splashLoadsTexturesAndSoundsThenFadesIntoTheMainMenu() {
		Run run = Robolectric.buildActivity(Run.class).setup().get();
		GLThreadStandIn glThread = new GLThreadStandIn(run);
		// Right after setup, before any frame has been drawn, the game is on the splash state.
		assertEquals(Common.States.kState_RPGSplashMenu, MyApp._state);

		// 3500 / 16 gives 218 frames, about 3488 ms of looper time and draws.
		glThread.frames(3500 / GLThreadStandIn.FRAME_MS);

		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		for (Common.Textures texture : GAME_TEXTURES) {
			Texture2D loaded = MyApp._textures[texture.ordinal()];
			assertNotNull(texture.name(), loaded._name);
			assertTrue(texture.name(), loaded._width > 0 && loaded._height > 0);
		}
		// Playing the sounds through the game's engine must reach the raw resources R.raw.cow and
		// R.raw.splat6.
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Cow.ordinal());
		MyApp.SoundEngine.playSound(Common.Sounds.kSound_Splat6.ordinal());
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.cow));
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.splat6));
		for (int id = 0; id <= 3; id++)
			assertNotNull("button " + id, MyApp.Buttons.GetButton(id));
	}
}
