package com.SelteRa.PocketFarmLite;

/**
 * Accelerometer listening as Run.onDestroy checks it; nothing in the game starts listening, so it
 * never listens.
 */
public class AccelerometerManager {
	/**
	 * Always false, so there is never any listening for stopListening to end.
	 */
	public static boolean isListening() {
		return false;
	}

	public static void stopListening() {
	}
}
