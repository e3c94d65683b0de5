/*
 * Checks the market's rules on belts and bags by calling InGame, Conveyer and Touches directly.
 * The market is entered with no harvest, so the belts start empty. Items are put on the first belt
 * and bags are set by hand; bags sit two per belt, addressed by belt and row.
 */
package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketRulesTest {
	Conveyer belt;

	@Before
	public void emptyMarket() {
		// Game's constructor sets up the activity and resets the statics; no frames are played.
		new Game();
		MyApp.LoadSounds();
		MyApp.CurrentLevel = 0;
		MyApp.CurrentTip = 9;
		Arrays.fill(MyApp.GrowCounts, 0);
		MyApp.MyInGame.OnEnterInGame();
		belt = MyApp.ConveyerList[0];
	}

	/**
	 * Puts a sprite straight onto the first belt instead of letting it fall there.
	 */
	Sprite item(int type, boolean selected) {
		Sprite item = new Sprite();
		item.OnConveyer = true;
		item.ItemType = type;
		item.Selected = selected;
		belt.AddItem(item);
		return item;
	}

	static Bag bag(int belt, int row, int kind, int countLeft, int items) {
		Bag bag = MyApp.ConveyerList[belt].Bags[row];
		bag.DesiredItem = kind;
		bag.CountLeft = bag.RealCountLeft = countLeft;
		bag.TotalItems = items;
		return bag;
	}

	@Test
	public void theSelectionHasOneKindOrNone() {
		assertEquals(-1, MyApp.MyInGame.GetSelectedType());
		item(2, true);
		item(4, false);
		item(2, true);
		assertEquals(2, MyApp.MyInGame.GetSelectedType());
		item(5, true);
		assertEquals(-1, MyApp.MyInGame.GetSelectedType());
	}

	@Test
	public void aBagIsSentNoMoreItemsThanItStillWants() {
		// The bag wants two of kind 1. Of four selected items only two are sent, so two stay
		// selected and RealCountLeft drops to 0.
		Bag bag = bag(1, 0, 1, 2, 2);
		for (int i = 0; i < 4; i++)
			item(1, true);
		MyApp.MyInGame.SendItemsToBag(bag);
		assertEquals(0, bag.RealCountLeft);
		assertEquals(2, MyApp.MyInGame.GetNumSelected());
		int flying = 0;
		for (Sprite item : belt.ItemList)
			if (item.DestBag == bag && !item.OnConveyer)
				flying++;
		assertEquals(2, flying);

		// Raising RealCountLeft alone does not send the remaining two.
		bag.RealCountLeft = 5;
		MyApp.MyInGame.SendItemsToBag(bag);
		assertEquals(2, MyApp.MyInGame.GetNumSelected());
	}

	@Test
	public void aSentBagTakesEveryChainedFullNeighbourAndTheirWorth() {
		// A bag is full when CountLeft is 0. Sending belt 0 row 0 takes its full neighbour on belt
		// 1 row 0 and, through that one, belt 1 row 1. Worth is kind × 2 × items: 2·2·3 + 1·2·5 +
		// 0·2·4 = 22.
		Bag first = bag(0, 0, 2, 0, 3);
		Bag right = bag(1, 0, 1, 0, 5);
		Bag belowRight = bag(1, 1, 0, 0, 4);
		Bag notFull = bag(2, 0, 2, 2, 2);
		bag(0, 1, 1, 1, 1);
		MyApp.NumMovedBags = MyApp.BagsWorth = 0;
		MyApp.MyInGame.SendBagsToSide(first);
		assertTrue(first.Moving && right.Moving && belowRight.Moving);
		assertFalse(notFull.Moving);
		assertEquals(3, MyApp.NumMovedBags);
		assertEquals(2 * 2 * 3 + 1 * 2 * 5, MyApp.BagsWorth);
	}

	@Test
	public void eightFullBagsLeaveTogetherForTheEightfoldBonus() {
		// Eight full kind-2 bags of one item are worth 4 each, 32 in all. Leaving together
		// multiplies this by 8, to 256.
		for (int b = 0; b < 8; b++)
			bag(b / 2, b % 2, 2, 0, 1);
		MyApp.MoneyEarned = 0;
		MyApp.NumTimes8XBonus = 0;
		Bag tapped = MyApp.ConveyerList[3].Bags[1];
		// Touch y counts from the top and bag y from the bottom, hence the flip.
		MyApp.Touches.CreateTouch(tapped.PositionX, 1024 - tapped.PositionY, 0);
		MyApp.Touches.CheckTouches();
		assertEquals(8 * 2 * 2 * 8, MyApp.MoneyEarned);
		assertEquals(1, MyApp.NumTimes8XBonus);
		assertEquals(Common.Textures.kTexture_8Bonus.ordinal(), MyApp.Particles.ParticleList.get(0).Texture);
	}

	@Test
	public void beltsSlowAsTheirLowestItemNearsTheBottom() {
		// An empty belt runs at 40, and still at 40 with its lowest item at 1000. With the item at
		// 488 it slows to 8, and at 370 to 0.5.
		belt.DetermineSpeed();
		assertEquals(40, belt.Speed, 0);
		Sprite item = item(0, false);
		item.PositionY = 1000;
		belt.DetermineSpeed();
		assertEquals(40, belt.Speed, 0);
		item.PositionY = 488;
		belt.DetermineSpeed();
		assertEquals(8, belt.Speed, 0.001);
		item.PositionY = 370;
		belt.DetermineSpeed();
		assertEquals(0.5f, belt.Speed, 0);
	}

	@Test
	public void aboutOneItemInTenIsBadAndSplatsAsItsKind() {
		// Each CreateNewItem uses up one tomato from GrowCounts[1], so 200 items empty it. Bad
		// ones get type 1 + BadDifference and the bad texture. With this seed the test accepts 8
		// to 35 bad items of 200.
		MyApp.RANDOM = new Random(5);
		MyApp.GrowCounts[1] = 200;
		for (int i = 0; i < 200; i++)
			belt.CreateNewItem();
		assertEquals(0, MyApp.GrowCounts[1]);
		int bad = 0;
		for (Sprite item : belt.ItemList) {
			boolean isBad = item.ItemType == 1 + MyApp.BadDifference;
			bad += isBad ? 1 : 0;
			assertEquals(isBad ? Common.Textures.kTexture_Tomato_bad.ordinal()
					: Common.Textures.kTexture_Tomato.ordinal(), item.Texture);
			item.PositionY = 400;
		}
		assertTrue(bad >= 8 && bad <= 35);

		// At 400 every item is past the bottom, so one advance removes them all. It leaves 200
		// splats, each the plain tomato splat whether the item was bad or not.
		belt.AdvanceItems(0);
		assertTrue(belt.ItemList.isEmpty());
		assertEquals(200, MyApp.Particles.ParticleList.size());
		for (Particle splat : MyApp.Particles.ParticleList)
			assertEquals(Common.Textures.kTexture_Tomato_splat.ordinal(), splat.Texture);
	}
}
