/*
 * Drives the game under Robolectric through a Game helper that presses numbered buttons, taps
 * screen points, runs frames and collects the text shown, then reads MyApp's static fields and the
 * files from Game.saveFile to check the results. The tests cover save slots being created,
 * continued, kept across quit, pause and destroy, the no-storage message, and the outside links.
 * Before each test, storage is reported mounted and every media source is given a length, so music
 * players can start. The last test calls writeGame/readGame and the level's Save/Load directly,
 * without the menus.
 */
package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SaveSlotsTest {
	@Before
	public void mountStorageAndMusic() {
		// Save files are only expected while storage reads as mounted; the no-storage test
		// switches this to removed itself.
		ShadowEnvironment.setExternalStorageState("mounted");
		// ShadowMediaPlayer needs MediaInfo for a source before it will prepare it, here a 60000
		// ms length with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void newFarmOnEmptyAndUsedSlots() {
		Game game = Game.atMainMenu();
		// The menu player is kept so the test can check that it ended once the farm view took over
		// the music.
		MediaPlayer menuMusic = MyApp.mediaPlayer;
		game.press(1);
		// A fresh run has eight slots, and every one of them shows "Empty".
		assertEquals(8, Collections.frequency(game.text, "Empty"));
		game.chooseSlotAndFarmer(0, 4);
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menuMusic).getState());
		assertEquals(400, MyApp.Score);
		assertTrue(game.text.contains("Level 1"));
		assertEquals(32, MyApp.Level.MapWidth);
		// Spot checks of the new 32-wide layout: value 4 at (7,0), 5 at (31,7) and 0 at (7,7).
		assertEquals(4, MyApp.Level.GetTile(7, 0));
		assertEquals(5, MyApp.Level.GetTile(31, 7));
		assertEquals(0, MyApp.Level.GetTile(7, 7));
		// The game file and the farm file for slot 0 both exist right after the slot is chosen,
		// before any play.
		assertTrue(Game.saveFile("game0.sav").exists());
		assertTrue(Game.saveFile("Farm0.lvl").exists());

		game.press(100);
		game.quit();
		game.press(1);
		// After quitting, the slot list shows slot 0's cash as "$400".
		assertTrue(game.text.contains("$400"));
		game.press(100);
		game.press(10);
		// Buttons 0 to 3 are the same set that StartTest expects on the main menu.
		for (int id = 0; id <= 3; id++)
			assertNotNull(MyApp.Buttons.GetButton(id));
		game.press(1);
		game.press(100);
		game.press(401);
		game.press(5);
		// Two settles run before the state is read; afterwards FarmerSex is 1, so this farmer
		// choice replaced the one made for slot 0 earlier.
		game.settle();
		game.settle();
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(1, MyApp.FarmerSex);
	}

	/** Taps inside the first button that shows the texture, dx and dy from its top left corner. */
	static void tapPicture(Game game, Common.Textures texture, int dx, int dy) {
		// ButtonList is searched in order, so only the first button with this texture is tapped,
		// and the screen is settled before returning.
		for (GameButton button : MyApp.Buttons.ButtonList)
			if (button.Texture == texture.ordinal()) {
				game.tap(button.PositionX + dx, button.PositionY + dy);
				game.settle();
				return;
			}
		// The test fails if no button shows the texture.
		throw new AssertionError(texture + " is not shown");
	}

	@Test
	public void titlesAndTheAreYouSurePictureDoNothingWhenTapped() {
		Game game = Game.atMainMenu();
		game.press(1);
		game.chooseSlotAndFarmer(6, 4);
		game.press(100);
		game.quit();
		game.press(1);
		game.press(106);
		// Half the texture width, for example 128 for a picture 256 wide, puts the tap at the
		// picture's horizontal centre, 4 pixels below its top.
		int middle = MyApp._textures[Common.Textures.kTexture_AreYouSure.ordinal()]._width / 2;
		tapPicture(game, Common.Textures.kTexture_AreYouSure, middle, 4);
		tapPicture(game, Common.Textures.kTexture_Popup, 4, 4);
		// After both taps the game is still on the main menu, with slot 6 current, and no
		// game1.sav has been written.
		assertEquals(Common.States.kState_MainMenu, MyApp._state);
		assertEquals(6, MyApp.CurrentSaveSlot);
		assertNotNull(MyApp.Buttons.GetButton(401));
		assertNotNull(MyApp.Buttons.GetButton(10));
		assertFalse(Game.saveFile("game1.sav").exists());

		game.press(10);
		game.press(1);
		tapPicture(game, Common.Textures.kTexture_ChooseSave, 20, 20);
		game.press(100);
		tapPicture(game, Common.Textures.kTexture_ChooseFarmer, 20, 20);
		// Tapping the farmer picture started no activity.
		assertNull(shadowOf(game.controller.get()).getNextStartedActivity());
		assertNotNull(MyApp.Buttons.GetButton(4));
	}

	@Test
	public void continueOnAnEmptySlotOffersTheFarmerChoice() {
		Game game = Game.atMainMenu();
		game.press(0);
		game.press(206);
		assertNotNull(MyApp.Buttons.GetButton(4));
		assertNotNull(MyApp.Buttons.GetButton(5));
	}

	@Test
	public void progressIsKeptAfterQuitAndAfterTheMarket() {
		Game game = Game.atMainMenu();
		game.press(1);
		game.chooseSlotAndFarmer(3, 5);
		game.press(100);
		game.plant(15, 16, 0);
		// Planting seed 0 at (15,16) lowered the cash from 400 to 388.
		assertEquals(388, MyApp.Score);
		game.quit();

		game.press(0);
		assertTrue(game.text.contains("$388"));
		game.press(203);
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(1, MyApp.FarmerSex);
		assertEquals(34, MyApp.Level.GetTile(15, 16));
		// Continuing slot 3 restores the planted tile and its seed, at the same position.
		assertEquals(1, MyApp.SeedsGrowing.GetNumSeeds());
		assertEquals(15, MyApp.SeedsGrowing.SeedList.get(0).Positionx);

		game.settle();
		MyApp.GrowCounts[0] = MyApp.GrowCounts[1] = MyApp.GrowCounts[2] = 1;
		// The farm player is kept so the test can check that it ended when the state became
		// kState_InGame.
		MediaPlayer farmMusic = MyApp.mediaPlayer;
		game.press(4);
		assertEquals(Common.States.kState_InGame, MyApp._state);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(farmMusic).getState());
		game.settle();
		game.press(100);
		// The market player is kept for the same check after returning to the farm view.
		MediaPlayer marketMusic = MyApp.mediaPlayer;
		game.press(0);
		game.settle();
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(marketMusic).getState());
		game.settle();
		// The tile changed by act becomes 32, and it survives another quit and continue together
		// with the planted tile.
		game.act(14, 16, 9);
		assertEquals(32, MyApp.Level.GetTile(14, 16));
		game.quit();

		game.press(0);
		game.press(203);
		assertEquals(32, MyApp.Level.GetTile(14, 16));
		assertEquals(34, MyApp.Level.GetTile(15, 16));
	}

	@Test
	public void pauseAndDestroySaveOnlyALoadedSlotAndStopTheMusic() {
		Game game = Game.atMainMenu();
		MediaPlayer music = MyApp.mediaPlayer;
		assertTrue(music.isPlaying());
		game.controller.pause();
		assertNull(MyApp.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// Pausing with no slot loaded writes no save.
		assertFalse(Game.saveFile("game0.sav").exists());

		game.controller.resume();
		game.press(1);
		game.chooseSlotAndFarmer(1, 4);
		// The file written when the slot was chosen is deleted, so if game1.sav exists after the
		// pause, the pause wrote it.
		assertTrue(Game.saveFile("game1.sav").delete());
		music = MyApp.mediaPlayer;
		game.controller.pause();
		assertTrue(Game.saveFile("game1.sav").exists());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// It is deleted again so the file found afterwards can only come from stop and destroy.
		assertTrue(Game.saveFile("game1.sav").delete());
		game.controller.stop().destroy();
		assertTrue(Game.saveFile("game1.sav").exists());
	}

	static void assertOpens(Game game, int button, String address) {
		// The current player is kept so the test can check that it ended after the press.
		MediaPlayer music = MyApp.mediaPlayer;
		game.press(button);
		game.settle();
		Intent intent = shadowOf(game.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(address, intent.getDataString());
		// Opening the link clears MyApp.mediaPlayer and ends the player that was running.
		assertNull(MyApp.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void moreGamesOpensTheStudioPage() {
		assertOpens(Game.atMainMenu(), 2, "http://www.studio-site.example/");
	}

	@Test
	public void buyOpensTheFullVersionInTheStore() {
		assertOpens(Game.atMainMenu(), 3, "market://details?id=com.example.fullversion");
	}

	@Test
	public void withoutStorageNothingIsSavedAndTheFarmViewSaysSo() {
		// Storage is marked removed before the activity is built, so no slot can be saved.
		ShadowEnvironment.setExternalStorageState("removed");
		Game game = Game.atMainMenu();
		game.press(1);
		assertEquals(8, Collections.frequency(game.text, "Empty"));
		game.chooseSlotAndFarmer(0, 4);
		assertFalse(Game.saveFile("game0.sav").exists());
		assertFalse(Game.saveFile("Farm0.lvl").exists());
		assertTrue(game.text.contains("No SDCard. Saving not possible"));
		game.press(100);
		// The message is still there 2.5 s after the press and gone after another second.
		game.seconds(2.5f);
		assertTrue(game.text.contains("No SDCard. Saving not possible"));
		game.seconds(1);
		assertFalse(game.text.contains("No SDCard. Saving not possible"));

		ShadowEnvironment.setExternalStorageState("mounted");
		// A directory now occupies the game0.sav path, so the pause and resume cannot produce that
		// file, and the message is expected again even though storage is mounted.
		assertTrue(Game.saveFile("game0.sav").mkdirs());
		game.controller.pause().resume();
		game.frame();
		assertTrue(game.text.contains("No SDCard. Saving not possible"));
	}

	@Test
	public void saveAndLoadGiveBackTheSameFarm() {
		// Setting up the activity fills MyApp's statics (Level, SeedsGrowing, MySaveGame) before
		// they are used directly.
		Robolectric.buildActivity(Run.class).setup();
		MyApp.CurrentSaveSlot = 4;
		MyApp.Level.CreateNewFarm();
		MyApp.Level.SetTile(3, 4, 34);
		MyApp.Level.SetTile(9, 9, 8);
		MyApp.SeedsGrowing.CreateSeed(3, 4, 5).Progress = 40;
		MyApp.AnimalsGrowing.CreateAnimal(6, 7, 2).Progress = 55;
		MyApp.GrowCounts[6] = 15;
		MyApp.Score = 1234;
		MyApp.CurrentLevel = 2;
		MyApp.FarmerSex = 1;
		MyApp.CurrentTip = 5;
		MyApp.MySaveGame.writeGame("game4.sav");

		MyApp.Score = 0;
		// GetCash reads the cash from the file and leaves MyApp.Score at 0.
		assertEquals(1234, MyApp.MySaveGame.GetCash("game4.sav"));
		assertEquals(0, MyApp.Score);

		// Every field is reset before readGame, so each assertion that follows proves the value
		// came from game4.sav.
		MyApp.Level.CreateNewFarm();
		MyApp.SeedsGrowing.RemoveAllSeeds();
		MyApp.AnimalsGrowing.RemoveAllAnimals();
		MyApp.GrowCounts[6] = 0;
		MyApp.CurrentLevel = MyApp.FarmerSex = MyApp.CurrentTip = 0;
		MyApp.MySaveGame.readGame("game4.sav");
		assertEquals(1234, MyApp.Score);
		assertEquals(2, MyApp.CurrentLevel);
		assertEquals(1, MyApp.FarmerSex);
		assertEquals(5, MyApp.CurrentTip);
		assertEquals(15, MyApp.GrowCounts[6]);
		assertEquals(34, MyApp.Level.GetTile(3, 4));
		assertEquals(8, MyApp.Level.GetTile(9, 9));
		assertEquals(4, MyApp.Level.GetTile(5, 0));
		SeedGrowing seed = MyApp.SeedsGrowing.SeedList.get(0);
		assertEquals(5, seed.SeedType);
		assertEquals(40, seed.Progress, 0);
		AnimalGrowing animal = MyApp.AnimalsGrowing.Find(6, 7);
		assertEquals(2, animal.AnimalType);
		assertEquals(55, animal.Progress, 0);

		// The map size is also saved: a 3 by 2 map loaded over a 32 by 32 one restores both
		// dimensions and the tile.
		MyApp.Level.Allocate(3, 2);
		MyApp.Level.SetTile(2, 1, 8);
		MyApp.Level.Save("Farm7.lvl");
		MyApp.Level.Allocate(32, 32);
		MyApp.Level.Load("Farm7.lvl");
		assertEquals(3, MyApp.Level.MapWidth);
		assertEquals(2, MyApp.Level.MapHeight);
		assertEquals(8, MyApp.Level.GetTile(2, 1));
	}
}
