/*
 * Callback contract for raw acceleration readings and a detected shake force.
 */
package com.SelteRa.PocketFarmLite;

public interface AccelerometerListener {
	public void onAccelerationChanged(float x, float y, float z);
	public void onShake(float force);
}
