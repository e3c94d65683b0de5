package com.SelteRa.PocketFarmLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches Run as Android would, plays frames through the GL-thread
 * stand-in and prints each screen that the game reaches, with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void play() {
		Run run = Robolectric.buildActivity(Run.class).setup().get();
		GLThreadStandIn glThread = new GLThreadStandIn(run);
		System.out.println("surface " + glThread.view.getWidth() + " x " + glThread.view.getHeight());
		Common.States shown = null;
		// 4000 / 16 = 250 frames, about 4 s of game time.
		for (int frame = 0; frame < 4000 / GLThreadStandIn.FRAME_MS; frame++) {
			// Prints only when the state changes, with the buttons that screen shows.
			if (MyApp._state != shown) {
				shown = MyApp._state;
				StringBuilder buttons = new StringBuilder();
				for (GameButton button : MyApp.Buttons.ButtonList)
					buttons.append(' ').append(button.ButtonNumber);
				System.out.println(String.format("%5d ms  screen %s, buttons:%s", frame * GLThreadStandIn.FRAME_MS,
						shown, buttons));
			}
			glThread.frame();
		}
	}
}
