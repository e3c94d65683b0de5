package com.SelteRa.PocketFarmLite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct, native-order buffer of floats for the GL pointer calls; values are written through a
 * float view and mByteBuffer is what GL reads.
 */
public class FastFloatBuffer {
	public ByteBuffer mByteBuffer;
	private FloatBuffer mFloatBuffer;

	public FastFloatBuffer(int floats) {
		mByteBuffer = ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder());
		mFloatBuffer = mByteBuffer.asFloatBuffer();
	}

	public void put(float[] values) {
		mFloatBuffer.put(values);
	}

	/**
	 * Keeps both views in step, one counted in floats and one in bytes: position 3 puts
	 * mByteBuffer at byte 12.
	 */
	public void position(int position) {
		mFloatBuffer.position(position);
		mByteBuffer.position(position * 4);
	}
}
