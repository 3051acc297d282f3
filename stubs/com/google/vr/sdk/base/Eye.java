// Stand-in for the Google VR SDK's eye, with a 90 degree perspective.
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye
{
	private final Viewport viewport;
	/**
	 * This is always identity here, unlike the SDK's per-eye view matrix.
	 */
	private final float[] eyeView = new float[16];

	public Eye(Viewport viewport)
	{
		this.viewport = viewport;
		Matrix.setIdentityM(eyeView, 0);
	}

	public Viewport getViewport() { return viewport; }
	public float[] getEyeView() { return eyeView; }

	public float[] getPerspective(float near, float far)
	{
		float[] perspective = new float[16];
		Matrix.perspectiveM(perspective, 0, 90f, (float) viewport.width / viewport.height, near, far);
		return perspective;
	}
}
