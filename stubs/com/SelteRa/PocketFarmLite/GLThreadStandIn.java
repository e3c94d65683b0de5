package com.SelteRa.PocketFarmLite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL thread of GLSurfaceView, which Robolectric never starts: it hands the
 * renderer a NoDrawGL, calls onSurfaceCreated and onSurfaceChanged once with the view's size, then
 * onDrawFrame for each frame after moving the main looper's clock on by FRAME_MS.
 */
public class GLThreadStandIn {
	public static final int FRAME_MS = 16;

	public final View view;
	public final GL10 gl = NoDrawGL.create();
	private final GLSurfaceView.Renderer renderer;

	public GLThreadStandIn(Activity activity) {
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = (GLSurfaceView.Renderer) view;
		// Passes null for the EGLConfig, which GLSurfaceView always supplies.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
	}

	public void frame() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		renderer.onDrawFrame(gl);
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}
}
