/*
 * Drives the farm view through Game the way a player would: taps and drags in virtual screen
 * pixels, presses buttons by id and plays frames. Each test then checks MyApp's static state and
 * the strings that were drawn. Each test builds its own Game, which resets the statics that a new
 * process starts without.
 */
package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FarmViewTest {
	/**
	 * The buttons the farm view shows with no popup open. assertRegularButtons checks the count as
	 * well as each id, so a popup that leaves a button behind fails it.
	 */
	static final int[] REGULAR_BUTTONS = { 0, 1, 2, 3, 4, 606, 999 };

	@Before
	public void mountStorage() {
		// Saving goes to external storage, so the tests mark it mounted.
		ShadowEnvironment.setExternalStorageState("mounted");
	}

	static void assertRegularButtons() {
		assertEquals(REGULAR_BUTTONS.length, MyApp.Buttons.GetNumButtons());
		for (int id : REGULAR_BUTTONS)
			assertNotNull("button " + id, MyApp.Buttons.GetButton(id));
	}

	@Test
	public void dragPansWithinTheMapWhoseOuterRingIsNotSelectable() {
		Game game = Game.onNewFarm();
		// The view starts at 4224, the centre of tile 16 (16 * 256 + 128). At scale 1, a drag of
		// 100 by 50 pixels moves the view 150 by 75, opposite to the finger.
		game.drag(300, 300, 400, 350);
		assertEquals(4224 - 150, MyApp.ViewPositionx);
		assertEquals(4224 - 75, MyApp.ViewPositiony);
		// Eight long drags would pass the map's corner; the view is clamped at 0, 0.
		for (int i = 0; i < 8; i++)
			game.drag(200, 200, 600, 800);
		assertEquals(0, MyApp.ViewPositionx);
		assertEquals(0, MyApp.ViewPositiony);

		// Tile (0, 1) is in the unselectable outer ring, so the selection stays at (16, 17); (1,
		// 1) can be selected.
		game.tapTile(0, 1);
		assertEquals(16, MyApp.FarmSelectionX);
		assertEquals(17, MyApp.FarmSelectionY);
		game.tapTile(1, 1);
		assertEquals(1, MyApp.FarmSelectionX);
		assertEquals(1, MyApp.FarmSelectionY);
	}

	@Test
	public void zoomButtonsAndPinchStayWithinBounds() {
		Game game = Game.onNewFarm();
		// Button 2 zooms out by 0.1 per press, down to 0.35; button 1 zooms in, up to 1. From 1,
		// five presses of button 2 give 0.5.
		game.press(2);
		assertEquals(0.9f, MyApp.Level.TileScale, 1e-4);
		for (int i = 0; i < 8; i++)
			game.press(2);
		assertEquals(0.35f, MyApp.Level.TileScale, 1e-4);
		for (int i = 0; i < 8; i++)
			game.press(1);
		assertEquals(1f, MyApp.Level.TileScale, 1e-4);
		for (int i = 0; i < 5; i++)
			game.press(2);
		assertEquals(0.5f, MyApp.Level.TileScale, 1e-4);

		// The second finger goes down, with pointer index 1 encoded in the action.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		game.fingers(MotionEvent.ACTION_DOWN, new int[] { 300 }, new int[] { 500 });
		game.fingers(pointerDown, new int[] { 300, 400 }, new int[] { 500, 500 });
		// Pinch scale is the scale when the second finger went down, times the current spacing
		// over the starting spacing. Starting 100 apart at 0.5: 150 apart gives 0.75, 400 apart
		// gives 2, clamped to 1, and 80 apart gives 0.4.
		game.fingers(MotionEvent.ACTION_MOVE, new int[] { 250, 400 }, new int[] { 500, 500 });
		assertEquals(0.75f, MyApp.Level.TileScale, 0.01);
		game.fingers(MotionEvent.ACTION_MOVE, new int[] { 100, 500 }, new int[] { 500, 500 });
		assertEquals(1f, MyApp.Level.TileScale, 1e-4);
		game.fingers(MotionEvent.ACTION_MOVE, new int[] { 310, 390 }, new int[] { 500, 500 });
		assertEquals(0.4f, MyApp.Level.TileScale, 0.01);
		// 10 apart would give 0.05; the pinch is clamped at 0.33, below the buttons' floor of
		// 0.35.
		game.fingers(MotionEvent.ACTION_MOVE, new int[] { 345, 355 }, new int[] { 500, 500 });
		assertEquals(0.33f, MyApp.Level.TileScale, 1e-4);
		// After the cancel, a single-finger drag pans again instead of pinching.
		game.fingers(MotionEvent.ACTION_CANCEL, new int[] { 345, 355 }, new int[] { 500, 500 });
		float viewx = MyApp.ViewPositionx;
		game.drag(300, 300, 400, 300);
		assertTrue(MyApp.ViewPositionx < viewx);
	}

	@Test
	public void aTapSelectsATileAndASecondTapWalksTheFarmerThere() {
		Game game = Game.onNewFarm();
		game.tapTile(15, 15);
		assertEquals(15, MyApp.FarmSelectionX);
		assertEquals(15, MyApp.FarmSelectionY);
		assertFalse(MyApp.FarmerMoving);
		// A second tap on the selected tile starts the walk. The farmer starts at tile 16's
		// centre, is between the two centres after 0.4 s and has stopped on tile 15's after 0.9 s.
		game.tapTile(15, 15);
		assertTrue(MyApp.FarmerMoving);
		game.seconds(0.4f);
		assertTrue(MyApp.Farmer.PositionX < 16 * 256 + 128 && MyApp.Farmer.PositionX > 15 * 256 + 128);
		game.seconds(0.5f);
		assertFalse(MyApp.FarmerMoving);
		assertEquals(15 * 256 + 128, MyApp.Farmer.PositionX, 0);
		// The farmer's Y runs upward, so his map row is stored negated.
		assertEquals(-(15 * 256 + 128), MyApp.Farmer.PositionY, 0);
	}

	@Test
	public void buyPopupBrowsesThePricesAndPlacesWhatIsBought() {
		Game game = Game.onNewFarm();
		game.tapTile(15, 16);
		game.press(3);
		assertEquals(Common.PopupNum.kPopupBuyItem, MyApp.CurrentPopup);
		// Button 8 steps through the 27 items and wraps to 0, showing each price. The Buy button
		// sits at x 136 for prices up to 400, and above 400 at 9616, off the 768-wide screen.
		for (int i = 1; i <= 27; i++) {
			game.press(8);
			assertEquals(i % 27, MyApp.CurrentBuyItem);
			assertTrue(game.text.contains("$" + MyApp.MyFarmView.FarmItemList[i % 27][0]));
			assertEquals(MyApp.MyFarmView.FarmItemList[i % 27][0] > 400 ? 9616 : 136, MyApp.BuyButton.PositionX);
		}
		// Button 7 steps back, wrapping from 0 to 26; button 10 closes the popup.
		game.press(7);
		assertEquals(26, MyApp.CurrentBuyItem);
		game.press(10);
		assertRegularButtons();

		MyApp.Score = 20000;
		// Item 8 costs 7000 and fills a 2 by 2 block with tiles 10, 11, 18 and 19. Item 13 is a
		// one-tile animal costing 1500.
		game.buy(15, 16, 8);
		assertEquals(10, MyApp.Level.GetTile(15, 16));
		assertEquals(11, MyApp.Level.GetTile(16, 16));
		assertEquals(18, MyApp.Level.GetTile(15, 17));
		assertEquals(19, MyApp.Level.GetTile(16, 17));
		assertEquals(13000, MyApp.Score);
		game.buy(16, 15, 13);
		assertEquals(26, MyApp.Level.GetTile(16, 15));
		assertEquals(2, MyApp.AnimalsGrowing.Find(16, 15).AnimalType);
		assertEquals(11500, MyApp.Score);

		Game.sounds().clearPlayed();
		// Item 8 at (15, 15) would overlap the block in row 16, so it is refused.
		game.buy(15, 15, 8);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.error));
		assertEquals(0, MyApp.Level.GetTile(15, 15));
		assertEquals(11500, MyApp.Score);
	}

	@Test
	public void plowPlantGrowAndHarvest() {
		Game game = Game.onNewFarm();
		game.buy(15, 16, 0);
		// Button 13 plows farmland 32 into 33. Button 15 opens the seed menu listing every entry
		// of SeedCosts, and 17 + n picks seed n, so 19 plants seed 2 and the tile becomes 34.
		game.act(15, 16, 13);
		assertEquals(33, MyApp.Level.GetTile(15, 16));
		game.tapTile(15, 16);
		game.press(3);
		game.press(15);
		for (int cost : MyApp.MyFarmView.SeedCosts)
			assertTrue(game.text.contains("$" + cost));
		game.press(19);
		game.arrive();
		game.press(100);
		assertEquals(34, MyApp.Level.GetTile(15, 16));
		assertEquals(400 - 10 - 10, MyApp.Score);
		SeedGrowing seed = MyApp.SeedsGrowing.SeedList.get(0);
		assertEquals(2, seed.SeedType);

		// Seed 2 gains about 4 points a second: 50 after 12.5 s. It ripens before 25.5 s, when the
		// tile becomes 42 (40 + seed type) and its SeedGrowing is removed.
		game.seconds(12.5f);
		assertEquals(50, seed.Progress, 2);
		game.seconds(13);
		assertEquals(42, MyApp.Level.GetTile(15, 16));
		assertEquals(0, MyApp.SeedsGrowing.GetNumSeeds());

		// Button 30 harvests and replants: GrowCounts[2] gains 5, and a new seed 2 goes on tile 34
		// for 10. Button 31 harvests without replanting, leaving farmland 32 at no cost.
		game.act(15, 16, 30);
		assertEquals(5, MyApp.GrowCounts[2]);
		assertEquals(34, MyApp.Level.GetTile(15, 16));
		assertEquals(2, MyApp.SeedsGrowing.SeedList.get(0).SeedType);
		assertEquals(370, MyApp.Score);
		game.seconds(26);
		game.act(15, 16, 31);
		assertEquals(10, MyApp.GrowCounts[2]);
		assertEquals(32, MyApp.Level.GetTile(15, 16));
		assertEquals(370, MyApp.Score);
	}

	@Test
	public void pondBarnShedAnimalsAndSelling() {
		Game game = Game.onNewFarm();
		MyApp.Score = 40000;
		game.plant(15, 15, 0);
		game.buy(16, 15, 0);
		game.buy(16, 16, 15);
		game.buy(15, 16, 1);
		// Zooming out to 0.5 puts tiles up to three away on screen, where tapTile can reach them.
		for (int i = 0; i < 5; i++)
			game.press(2);
		game.buy(13, 13, 8);
		game.buy(17, 13, 7);
		game.buy(13, 18, 9);

		int score = MyApp.Score;
		// Button 333 on item 8's block costs 200 and doubles seed growth speed. Button 335 on item
		// 7's block costs 10 and doubles the animal's speed. Button 334 on item 9's costs 10 and
		// plows the farmland at (16, 15).
		game.act(14, 14, 333);
		assertEquals(score - 200, MyApp.Score);
		assertEquals(2, MyApp.SeedsGrowing.SeedList.get(0).SpeedMultiplier, 0);
		game.act(18, 14, 335);
		assertEquals(score - 210, MyApp.Score);
		assertEquals(2, MyApp.AnimalsGrowing.Find(16, 16).SpeedMultiplier, 0);
		game.act(13, 18, 334);
		assertEquals(score - 220, MyApp.Score);
		assertEquals(33, MyApp.Level.GetTile(16, 15));

		// Button 11 removes item 1 from (15, 16) and pays 12.
		game.act(15, 16, 11);
		assertEquals(0, MyApp.Level.GetTile(15, 16));
		assertEquals(score - 220 + 12, MyApp.Score);

		// At doubled speed the animal reaches 100 within 63 s; button 310 collects it for 15 and
		// restarts its progress.
		game.seconds(63);
		assertEquals(100, MyApp.AnimalsGrowing.Find(16, 16).Progress, 0);
		game.act(16, 16, 310);
		assertEquals(score - 220 + 12 + 15, MyApp.Score);
		assertEquals(0, MyApp.AnimalsGrowing.Find(16, 16).Progress, 1);
	}

	@Test
	public void repeatReplaysTheLastActionOnSuitableTilesEvenAfterAWalk() {
		Game game = Game.onNewFarm();
		game.buy(15, 16, 0);
		game.tapTile(15, 15);
		// Button 606 repeats the last action, here buying farmland, on the newly selected grass
		// tile.
		game.press(606);
		game.arrive();
		assertEquals(32, MyApp.Level.GetTile(15, 15));
		game.act(15, 16, 13);

		// Walking elsewhere keeps the remembered action, which is now plowing.
		game.tapTile(16, 15);
		game.tapTile(16, 15);
		game.arrive();
		Game.sounds().clearPlayed();
		// Plowing does not suit grass, so the repeat is refused with the error sound and the
		// farmer does not walk.
		game.tapTile(16, 16);
		game.press(606);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.error));
		assertFalse(MyApp.FarmerMoving);
		assertEquals(0, MyApp.Level.GetTile(16, 16));

		game.tapTile(15, 15);
		game.press(606);
		game.arrive();
		assertEquals(33, MyApp.Level.GetTile(15, 15));
	}

	@Test
	public void animalsNearTheViewAreHeardEveryFifteenToNineteenSeconds() {
		Game game = Game.onNewFarm();
		MyApp.Score = 1000;
		game.buy(15, 15, 14);
		game.buy(16, 15, 16);
		Game.sounds().clearPlayed();
		// Near animals are heard once the timer runs out at 15 s. The timer is then reset to
		// between 15 and 19, and the test allows down to 14 because a frame has already passed.
		MyApp.SoundTimer = 15;
		game.seconds(14.5f);
		assertFalse(Game.sounds().wasResourcePlayed(R.raw.chicken) || Game.sounds().wasResourcePlayed(R.raw.cow));
		game.seconds(1);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.chicken) || Game.sounds().wasResourcePlayed(R.raw.cow));
		assertTrue(MyApp.SoundTimer > 14 && MyApp.SoundTimer <= 19);
	}

	@Test
	public void guidePopupsComeInOrderAndCloseRestoresTheButtons() {
		Game game = Game.atMainMenu();
		// A new farm opens the first guide popup, which has only two buttons.
		game.press(1);
		game.chooseSlotAndFarmer(0, 4);
		assertEquals(Common.PopupNum.kPopupGuide, MyApp.CurrentPopup);
		assertEquals(2, MyApp.Buttons.GetNumButtons());
		game.press(100);
		assertRegularButtons();
		game.tapTile(15, 16);
		game.press(3);
		// Button 9 buys the current item 0, and arriving brings tip 1. Plowing then brings tip 2
		// and planting tip 3.
		game.press(9);
		game.arrive();
		assertEquals(1, MyApp.CurrentTip);
		assertEquals(Common.PopupNum.kPopupGuide, MyApp.CurrentPopup);
		game.press(100);
		assertRegularButtons();
		game.act(15, 16, 13);
		assertEquals(2, MyApp.CurrentTip);
		game.act(15, 16, 15, 17);
		assertEquals(3, MyApp.CurrentTip);
	}

	@Test
	public void menuCreditsAndOpenPopupsPauseGrowth() {
		Game game = Game.onNewFarm();
		game.plant(15, 16, 0);
		SeedGrowing seed = MyApp.SeedsGrowing.SeedList.get(0);
		// Button 0 opens the menu popup, which stops growth. Once the popup is closed, seed 0
		// gains 2 in a second.
		game.press(0);
		assertEquals(Common.PopupNum.kPopupMenu, MyApp.CurrentPopup);
		float progress = seed.Progress;
		game.seconds(2);
		assertEquals(progress, seed.Progress, 0);
		game.press(10);
		assertRegularButtons();
		game.seconds(1);
		assertEquals(progress + 2, seed.Progress, 0.1);

		// Button 999 opens the credits, which button 10 closes.
		game.press(999);
		assertEquals(Common.PopupNum.kPopupCredits, MyApp.CurrentPopup);
		assertNotNull(MyApp.Buttons.GetButton(10));
		game.press(10);
		assertRegularButtons();
	}

	@Test
	public void sellHarvestOpensTheMarketOnlyWithTheGoalCrops() {
		Game game = Game.onNewFarm();
		// Without the goal crops, Sell Harvest keeps the farm view and shows a guide.
		game.press(4);
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(Common.PopupNum.kPopupGuide, MyApp.CurrentPopup);
		game.press(100);
		game.harvestGoalCrops();
		game.frame();
		assertTrue(game.text.contains("Level 1"));
		assertTrue(game.text.contains("$" + MyApp.Score));
		// The market screen shows the level, the cash and a count of 5 for each of the three
		// crops.
		assertEquals(3, java.util.Collections.frequency(game.text, "5"));
		game.press(4);
		assertEquals(Common.States.kState_InGame, MyApp._state);
	}

	@Test
	public void theLiteVersionStopsAtLevelFive() {
		Game game = Game.onNewFarm();
		// The save holds level index 6 and 9000 in cash. Reloading it from the main menu (0, then
		// 200) caps the level at 4, shown as Level 5, and the cash at 4999.
		MyApp.CurrentLevel = 6;
		MyApp.Score = 9000;
		game.quit();
		game.press(0);
		game.press(200);
		assertEquals(4, MyApp.CurrentLevel);
		assertEquals(4999, MyApp.Score);
		assertEquals(Common.PopupNum.kPopupGuide, MyApp.CurrentPopup);
		game.press(100);
		assertTrue(game.text.contains("Level 5"));
	}
}
