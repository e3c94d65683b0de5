/*
 * Plays the market screen through Game after growing and selling the first level's goal crops.
 * Touches in market coordinates select items and send them to bags, while frames move belts, bags
 * and particles. A random seed set before the market opens makes the belt contents repeatable.
 * Tests close the guide popup and wait for the harvest to land before acting.
 */
package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	Game game;

	/** Harvests the first level's goal crops and sells them: the market with its first guide popup. */
	@Before
	public void openTheMarket() {
		ShadowEnvironment.setExternalStorageState("mounted");
		game = Game.onNewFarm();
		game.harvestGoalCrops();
		MyApp.RANDOM = new Random(3);
		game.press(4);
		game.settle();
	}

	/** Closes the guide popup and lets every harvested item onto the screen. */
	void fillTheBelts() {
		game.press(100);
		game.seconds(16);
	}

	/** Holds a finger for a few frames on a point of the market (y upward, as the market draws). */
	void touch(float x, float y) {
		// The market's y runs upward and the screen's downward, so 1023 - y converts one to the
		// other.
		game.touch(MotionEvent.ACTION_DOWN, (int) x, 1023 - (int) y);
		game.frame();
		game.frame();
		game.touch(MotionEvent.ACTION_UP, (int) x, 1023 - (int) y);
		game.frame();
	}

	static List<Sprite> onBelts(int type) {
		List<Sprite> items = new ArrayList<Sprite>();
		for (Conveyer belt : MyApp.ConveyerList)
			for (Sprite item : belt.ItemList)
				if (item.OnConveyer && item.ItemType == type)
					items.add(item);
		return items;
	}

	static List<Bag> bags() {
		List<Bag> bags = new ArrayList<Bag>();
		for (Conveyer belt : MyApp.ConveyerList)
			for (int b = 0; b < 2; b++)
				bags.add(belt.Bags[b]);
		return bags;
	}

	/** Selects count items of the bag's kind and taps the bag; returns the bag once it is full. */
	Bag fill(Bag bag) {
		List<Sprite> items = onBelts(bag.DesiredItem);
		// Selecting does not lower CountLeft, so the loop picks exactly as many items as the bag
		// wants.
		for (int i = 0; i < bag.CountLeft; i++)
			touch(items.get(i).PositionX, items.get(i).PositionY);
		touch(bag.PositionX, bag.PositionY);
		// One second lets the items land, so CountLeft reaches 0.
		game.seconds(1);
		assertEquals(0, bag.CountLeft);
		if (MyApp.CurrentPopup == Common.PopupNum.kPopupGuide)
			game.press(100);
		return bag;
	}

	@Test
	public void harvestedItemsFallOnTheBeltsAndSplatAtTheBottom() {
		List<Float> heights = new ArrayList<Float>();
		for (Conveyer belt : MyApp.ConveyerList)
			heights.add(belt.ItemList.get(0).PositionY);
		// The belts stand still while the first guide popup is open.
		game.seconds(1);
		for (int i = 0; i < 4; i++)
			assertEquals(heights.get(i), MyApp.ConveyerList[i].ItemList.get(0).PositionY, 0);

		fillTheBelts();
		int items = 0;
		for (Conveyer belt : MyApp.ConveyerList)
			items += belt.ItemList.size();
		// Three crops of five make 15 items, and GrowCounts is spent.
		assertEquals(15, items);
		for (int crop = 0; crop < 3; crop++)
			assertEquals(0, MyApp.GrowCounts[crop]);

		Game.sounds().clearPlayed();
		// In 20 more seconds the items reach the bottom, splat with one of the splat sounds and
		// leave crop splat particles.
		game.seconds(20);
		boolean splatSound = false;
		for (int sound = R.raw.splat1; sound <= R.raw.splat6; sound++)
			splatSound |= Game.sounds().wasResourcePlayed(sound);
		assertTrue(splatSound);
		assertTrue(MyApp.Particles.ParticleList.get(0).Texture >= Common.Textures.kTexture_Potato_splat.ordinal());
		assertTrue(MyApp.Particles.ParticleList.get(0).Texture <= Common.Textures.kTexture_Cucumber_splat.ordinal());
	}

	@Test
	public void selectedItemsOfOneKindFlyIntoABagThatWantsThem() {
		fillTheBelts();
		Bag bag = bags().get(0);
		// Picks the bag wanting the fewest among those whose kind has more items on the belts than
		// the bag needs. That leaves one selected item over after filling it.
		for (Bag candidate : bags())
			if (onBelts(candidate.DesiredItem).size() > candidate.CountLeft && candidate.CountLeft < bag.CountLeft)
				bag = candidate;
		List<Sprite> wanted = onBelts(bag.DesiredItem);
		// An item of another kind cannot join the selection: it plays the error sound and stays
		// unselected.
		Sprite other = onBelts((bag.DesiredItem + 1) % 3).get(0);

		touch(wanted.get(0).PositionX, wanted.get(0).PositionY);
		assertTrue(wanted.get(0).Selected);
		Game.sounds().clearPlayed();
		touch(other.PositionX, other.PositionY);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.error));
		assertFalse(other.Selected);
		// Selects CountLeft more, one more than the bag wants.
		for (int i = 1; i <= bag.CountLeft; i++)
			touch(wanted.get(i).PositionX, wanted.get(i).PositionY);

		int wants = bag.CountLeft;
		touch(bag.PositionX, bag.PositionY);
		int flying = 0;
		for (Sprite item : wanted)
			if (item.DestBag == bag)
				flying++;
		assertEquals(wants, flying);
		// The surplus item stays selected.
		assertEquals(1, MyApp.MyInGame.GetNumSelected());
		game.seconds(1);
		assertEquals(0, bag.CountLeft);
		// A full bag shows the basket of its kind, and filling the first bag brings tip 5.
		assertEquals(Common.Textures.kTexture_PotatoBasket.ordinal() + bag.DesiredItem, bag.Texture);
		assertEquals(5, MyApp.CurrentTip);
		assertEquals(Common.PopupNum.kPopupGuide, MyApp.CurrentPopup);
		game.press(100);
		// Once the popup closes, the market's buttons 0 (leave) and 1 (compost) are back.
		assertNotNull(MyApp.Buttons.GetButton(0));
		assertNotNull(MyApp.Buttons.GetButton(1));
	}

	@Test
	public void aFullBagLeavesWithItsChainedNeighboursForMoney() {
		fillTheBelts();
		Bag first = null, second = null;
		for (Bag bag : bags())
			for (Bag next : bag.AdjacentBags)
				if (next != null && first == null) {
					// If both bags want the same kind, the belts must hold enough for both.
					int same = bag.DesiredItem == next.DesiredItem ? bag.CountLeft : 0;
					// Kind 0 is worth nothing, so the first bag must want kind 1 or 2 for the
					// money check to show anything.
					if (bag.DesiredItem > 0 && onBelts(bag.DesiredItem).size() >= bag.CountLeft
							&& onBelts(next.DesiredItem).size() >= next.CountLeft + same) {
						first = bag;
						second = next;
					}
				}
		assertNotNull("two neighbouring bags that the belts can fill", first);
		// Each bag's worth is kind × count × 2.
		int worth = (first.DesiredItem * first.CountLeft + second.DesiredItem * second.CountLeft) * 2;
		fill(first);
		fill(second);
		// Filling the second, adjacent bag brings tip 6 and links it to its full neighbour.
		assertEquals(6, MyApp.CurrentTip);
		int links = 0;
		for (Sprite link : second.Links)
			if (link != null)
				links++;
		assertEquals(1, links);

		touch(first.PositionX, first.PositionY);
		assertTrue(first.Moving && second.Moving);
		// Two bags leaving together double their worth and show the ×2 bonus particle.
		assertEquals(worth * 2, MyApp.MoneyEarned);
		boolean bonus = false;
		for (Particle particle : MyApp.Particles.ParticleList)
			bonus |= particle.Texture == Common.Textures.kTexture_2Bonus.ordinal();
		assertTrue(bonus);
		game.seconds(2);
		// After 2 s each bag is back in place, empty again with a new request.
		for (Bag bag : new Bag[] { first, second }) {
			assertFalse(bag.Moving);
			assertTrue(bag.CountLeft > 0);
			assertEquals(bag.OrigPositionX, bag.PositionX, 0.01);
			assertEquals(Common.Textures.kTexture_Bag.ordinal(), bag.Texture);
		}
	}

	@Test
	public void compostThrowsTheSelectedItemsAway() {
		fillTheBelts();
		List<Sprite> items = onBelts(1);
		touch(items.get(0).PositionX, items.get(0).PositionY);
		touch(items.get(1).PositionX, items.get(1).PositionY);
		Game.sounds().clearPlayed();
		// Button 1 composts the selection: the recycle sound plays, the items leave the belt and
		// are gone a second later.
		game.press(1);
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.recycle));
		assertFalse(items.get(0).OnConveyer || items.get(1).OnConveyer);
		game.seconds(1);
		assertEquals(items.size() - 2, onBelts(1).size());
		assertEquals(0, MyApp.MyInGame.GetNumSelected());
	}

	@Test
	public void leavingAddsTheEarningsAndSavesWithoutAGoalBeaten() {
		fillTheBelts();
		int score = MyApp.Score;
		// Earning 120 does not beat level 0's goal. The game returns to the farm at the same
		// level, with the earnings added and saved in slot 0's file.
		MyApp.MoneyEarned = 120;
		game.press(0);
		game.settle();
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertEquals(score + 120, MyApp.Score);
		assertEquals(0, MyApp.CurrentLevel);
		assertEquals(score + 120, MyApp.MySaveGame.GetCash("game0.sav"));
	}

	@Test
	public void beatingTheGoalShowsTheNextLevelScreenThenTheFarm() {
		fillTheBelts();
		int score = MyApp.Score;
		// Earning 600 beats the goal: the level advances, the game saves and fireworks play on the
		// next-level screen. A tap at the screen centre then goes on to the farm, which shows
		// Level 2.
		MyApp.MoneyEarned = 600;
		Game.sounds().clearPlayed();
		game.press(0);
		game.settle();
		assertEquals(Common.States.kState_SplashMenu, MyApp._state);
		assertEquals(1, MyApp.CurrentLevel);
		assertEquals(score + 600, MyApp.MySaveGame.GetCash("game0.sav"));
		assertTrue(Game.sounds().wasResourcePlayed(R.raw.fireworks));
		game.settle();
		game.tap(384, 512);
		game.settle();
		game.settle();
		assertEquals(Common.States.kState_FarmView, MyApp._state);
		assertTrue(game.text.contains("Level 2"));
	}
}
