package com.SelteRa.PocketFarmLite;

import static org.junit.Assert.assertNotNull;

import android.media.SoundPool;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Plays the game from its start for a test: Run as Robolectric creates it, frames by the GL-thread
 * stand-in, taps sent to the view as MotionEvents in screen pixels. Records the text each frame
 * draws.
 */
class Game {
	final ActivityController<Run> controller;
	final GLThreadStandIn glThread;
	final List<String> text = new ArrayList<String>();

	Game() {
		// MyApp's static fields outlive a test; these are the ones a new process starts without.
		MyApp.FarmerMoving = false;
		MyApp.Fading = false;
		MyApp.FadeFinished = false;
		MyApp.SaveAlertTime = 0;
		MyApp.CurrentBuyItem = 0;
		MyApp.mediaPlayer = null;
		controller = Robolectric.buildActivity(Run.class).setup();
		glThread = new GLThreadStandIn(controller.get());
		MyApp.GameFont = new GLFont() {
			@Override
			void DrawString(int x, int y, String s, float scale, float spacing) {
				// Each string is recorded before drawing. frame() clears the list, so text holds
				// only one frame's strings.
				text.add(s);
				super.DrawString(x, y, s, scale, spacing);
			}
		};
		MyApp.GameFont.Texture = Common.Textures.kFont_Regular.ordinal();
	}

	/** A new male farmer's farm in slot 0, its first guide popup closed. */
	static Game onNewFarm() {
		Game game = atMainMenu();
		game.press(1);
		game.chooseSlotAndFarmer(0, 4);
		game.press(100);
		return game;
	}

	static Game atMainMenu() {
		Game game = new Game();
		while (MyApp._state != Common.States.kState_MainMenu)
			game.frame();
		game.settle();
		return game;
	}

	void frame() {
		text.clear();
		glThread.frame();
	}

	void seconds(float seconds) {
		// Rounds up to whole frames.
		for (int i = 0; i < seconds * 1000 / GLThreadStandIn.FRAME_MS; i++)
			frame();
	}

	/** Plays frames until a running fade ends, and one more so its finished branch runs. */
	void settle() {
		while (MyApp.Fading)
			frame();
		frame();
	}

	void touch(int action, int x, int y) {
		View view = glThread.view;
		// Virtual coordinates are nudged to the pixel centre and scaled to the view's real size.
		MotionEvent event = MotionEvent.obtain(0, 0, action, (x + 0.5f) * view.getWidth() / 768,
				(y + 0.5f) * view.getHeight() / 1024, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps a point of the 768 x 1024 virtual screen. */
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a button and plays the frame that acts on it. */
	void press(int id) {
		GameButton button = MyApp.Buttons.GetButton(id);
		assertNotNull("button " + id, button);
		Texture2D texture = MyApp._textures[button.Texture];
		tap(button.PositionX + texture._width / 2, button.PositionY + texture._height / 2);
		frame();
	}

	/** Taps the middle of a map tile on the farm view. */
	void tapTile(int x, int y) {
		// The view position is the map point drawn at the screen centre (384, 512); offsets from
		// it scale with TileScale.
		tap(384 + (int) ((x * Common.kTileSize + Common.kHalfTileSize - MyApp.ViewPositionx) * MyApp.Level.TileScale),
				512 + (int) ((y * Common.kTileSize + Common.kHalfTileSize - MyApp.ViewPositiony) * MyApp.Level.TileScale));
	}

	/** Selects a tile, presses Action and the given popup buttons, then lets the farmer get there. */
	void act(int x, int y, int... buttons) {
		// A second tap on the selected tile would walk the farmer there instead of selecting it.
		if (MyApp.FarmSelectionX != x || MyApp.FarmSelectionY != y)
			tapTile(x, y);
		press(3);
		for (int id : buttons)
			press(id);
		arrive();
		if (MyApp.CurrentPopup == Common.PopupNum.kPopupGuide)
			press(100);
	}

	/** Plays frames until the farmer has reached his target. */
	void arrive() {
		while (MyApp.FarmerMoving)
			frame();
	}

	/** Buys FarmItemList row item on a tile: Action, Next until the item shows, Yes. */
	void buy(int x, int y, int item) {
		// Counts the Next presses from the current item, wrapping over 27, then adds Yes. From 25
		// to 1 that is 3 Nexts and a 9.
		int[] buttons = new int[(item - MyApp.CurrentBuyItem + 27) % 27 + 1];
		java.util.Arrays.fill(buttons, 8);
		buttons[buttons.length - 1] = 9;
		act(x, y, buttons);
	}

	/** Buys farmland on a grass tile, plows it and plants a seed there. */
	void plant(int x, int y, int seed) {
		buy(x, y, 0);
		act(x, y, 13);
		act(x, y, 15, 17 + seed);
	}

	/** Grows and harvests the first level's goal crops (potato, tomato, carrot) on tiles (15, 15-17). */
	void harvestGoalCrops() {
		for (int crop = 0; crop < 3; crop++)
			plant(15, 15 + crop, crop);
		for (int crop = 0; crop < 3; crop++) {
			// Waits for the ripe tile, 40 plus the crop, before harvesting.
			while (MyApp.Level.GetTile(15, 15 + crop) != 40 + crop)
				frame();
			act(15, 15 + crop, 31);
		}
	}

	/** Drags one finger across the farm view. */
	void drag(int fromX, int fromY, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		// A move at the start point comes first, so the pan is measured from it.
		touch(MotionEvent.ACTION_MOVE, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/** Sends a two-finger event; xs and ys are the fingers' virtual positions. */
	void fingers(int action, int[] xs, int[] ys) {
		View view = glThread.view;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (xs[i] + 0.5f) * view.getWidth() / 768;
			coords[i].y = (ys[i] + 0.5f) * view.getHeight() / 1024;
		}
		MotionEvent event = MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The shadow of the SoundPool that the game's SoundManager plays through. */
	static ShadowSoundPool sounds() {
		try {
			// The pool is private to SoundManager, so it is read by reflection.
			Field pool = SoundManager.class.getDeclaredField("mSoundPool");
			pool.setAccessible(true);
			return Shadow.extract((SoundPool) pool.get(MyApp.SoundEngine));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** On New Farm's slot grid, an empty slot's button, then the farmer button (4 male, 5 female). */
	void chooseSlotAndFarmer(int slot, int farmer) {
		// Slot buttons are numbered from 100 upwards.
		press(100 + slot);
		press(farmer);
		settle();
		// Settled twice, so that a fade starting after the first one also ends.
		settle();
	}

	/** Menu, Quit, Yes: saves and goes back to the main menu. */
	void quit() {
		press(0);
		press(97);
		press(400);
		settle();
	}

	static File saveFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "PocketFarm/" + name);
	}
}
