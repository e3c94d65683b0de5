package com.SelteRa.PocketFarmLite;

/**
 * Accelerometer listening as Run.onDestroy checks it; nothing in the game starts listening.
 */
public class AccelerometerManager {
	private static boolean listening;

	public static boolean isListening() {
		return listening;
	}

	public static void stopListening() {
		listening = false;
	}
}
