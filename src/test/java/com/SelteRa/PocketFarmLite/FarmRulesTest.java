/*
 * Checks FarmView's rules for placing, selling, plowing and ambient sounds by calling its methods
 * directly on a new farm, with no touches or frames. Each test sets MyApp's static score,
 * selection and tiles itself, then reads them back.
 */
package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FarmRulesTest {
	FarmView farm;

	@Before
	public void newFarm() {
		Robolectric.buildActivity(Run.class).setup();
		MyApp.LoadSounds();
		MyApp.Level.CreateNewFarm();
		MyApp.CurrentTip = 9;
		farm = MyApp.MyFarmView;
	}

	@Test
	public void blocksAreFoundAndSoldFromAnyOfTheirFourTiles() {
		MyApp.Score = 20000;
		// Items 7 and 10 each cover a 2 by 2 block, at x 5-6 and x 8-9 of rows 5-6. Together they
		// cost 17000, leaving 3000 of 20000.
		farm.PasteBuyItem(7, 5, 5);
		farm.PasteBuyItem(10, 8, 5);
		assertEquals(3000, MyApp.Score);
		for (int y = 5; y <= 6; y++)
			for (int x = 5; x <= 9; x++) {
				MyApp.FarmSelectionX = x;
				MyApp.FarmSelectionY = y;
				farm.GetSellTile();
				// Any of a block's four tiles reports that block's item: (6, 6) gives 7 and (9, 6)
				// gives 10. Column 7 lies between the blocks and gives 0.
				assertEquals(x < 7 ? 7 : x < 8 ? 0 : 10, MyApp.CurrentSellItem);
			}
		// Item 10's animal is recorded at its block's top-left tile (8, 5).
		assertEquals(6, MyApp.AnimalsGrowing.Find(8, 5).AnimalType);

		MyApp.FarmSelectionX = 9;
		MyApp.FarmSelectionY = 6;
		farm.GetSellTile();
		farm.SellItem(9, 6);
		// Selling from the block's bottom-right tile removes the animal; Find stops returning it
		// once an Update pass has run.
		MyApp.AnimalsGrowing.Update(0);
		assertNull(MyApp.AnimalsGrowing.Find(8, 5));
		MyApp.FarmSelectionX = 6;
		MyApp.FarmSelectionY = 5;
		farm.GetSellTile();
		farm.SellItem(6, 5);
		for (int y = 5; y <= 6; y++)
			for (int x = 5; x <= 9; x++)
				assertEquals(0, MyApp.Level.GetTile(x, y));
		// The two sales together add 8500 to the 3000 left after buying.
		assertEquals(3000 + 1000 + 7500, MyApp.Score);
	}

	@Test
	public void buyingOnABlockedSpotIsRefusedAndCostsNothing() {
		MyApp.Score = 20000;
		// Item 8 is a 2 by 2 block, so placing it at (5, 5) would overlap (6, 6). The refusal
		// plays the error sound and leaves (5, 5) empty as well.
		MyApp.Level.SetTile(6, 6, 2);
		Game.sounds().clearPlayed();
		farm.PasteBuyItem(8, 5, 5);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.error));
		assertEquals(0, MyApp.Level.GetTile(5, 5));
		// Neither the item on the occupied (6, 6) nor item 12 on the map's left edge is placed. No
		// animal is recorded and nothing is charged.
		farm.PasteBuyItem(1, 6, 6);
		farm.PasteBuyItem(12, 0, 7);
		assertEquals(2, MyApp.Level.GetTile(6, 6));
		assertEquals(5, MyApp.Level.GetTile(0, 7));
		assertEquals(0, MyApp.AnimalsGrowing.GetNumAnimals());
		assertEquals(20000, MyApp.Score);

		// With 5 in cash, item 0 is refused for lack of money.
		MyApp.Score = 5;
		farm.PasteBuyItem(0, 9, 9);
		assertEquals(0, MyApp.Level.GetTile(9, 9));
		assertEquals(5, MyApp.Score);
	}

	@Test
	public void plowAllPlowsFieldsInOrderUntilTheMoneyRunsOut() {
		// At 10 per field, 25 pays for two of the five. x 3 and 4 become 33, plowed left to right,
		// and 5 is left.
		for (int x = 3; x < 8; x++)
			MyApp.Level.SetTile(x, 4, 32);
		MyApp.Score = 25;
		farm.PlowAllFields();
		assertEquals(33, MyApp.Level.GetTile(3, 4));
		assertEquals(33, MyApp.Level.GetTile(4, 4));
		assertEquals(32, MyApp.Level.GetTile(5, 4));
		assertEquals(32, MyApp.Level.GetTile(7, 4));
		assertEquals(5, MyApp.Score);
	}

	@Test
	public void ambientSoundsAreChosenAmongEveryAnimalNearTheView() {
		MyApp.Level.SetTile(16, 16, 27);
		MyApp.Level.SetTile(18, 17, 29);
		MyApp.Level.SetTile(30, 30, 26);
		// 16 * 256 = 4096 centres the view on tile 16, near (16, 16) and (18, 17) but far from
		// (30, 30).
		MyApp.ViewPositionx = MyApp.ViewPositiony = 16 * 256;
		// The fixed seed makes the 40 scans repeatable: both near animals are picked and the far
		// one never is.
		MyApp.RANDOM = new Random(1);
		Game.sounds().clearPlayed();
		for (int i = 0; i < 40; i++)
			farm.ScanForSounds();
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.chicken));
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.cow));
		assertFalse(Game.sounds().wasResourcePlayed(R.raw.horse));
		assertFalse(Game.sounds().wasResourcePlayed(R.raw.rooster));

		// From the map corner neither near animal is in range.
		MyApp.ViewPositionx = MyApp.ViewPositiony = 0;
		Game.sounds().clearPlayed();
		farm.ScanForSounds();
		assertFalse(Game.sounds().wasResourcePlayed(R.raw.chicken) || Game.sounds().wasResourcePlayed(R.raw.cow));
	}
}
