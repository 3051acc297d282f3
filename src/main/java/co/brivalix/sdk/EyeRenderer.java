/*
 * Splits the view's GL surface into a left and right half: beginFrame clears everything and turns
 * on scissoring, setEyeViewport confines drawing to one half, and endFrame turns scissoring off.
 */
package co.brivalix.sdk;

import android.opengl.GLES20;

import com.google.vr.sdk.base.GvrView;

/** Draws both eyes into the view, side by side, once distortion correction is off. */
public class EyeRenderer
{
	private final GvrView view;

	public EyeRenderer(GvrView view) { this.view = view; }

	public void beginFrame()
	{
		GLES20.glViewport(0, 0, view.getWidth(), view.getHeight());
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
	}

	public void setEyeViewport(boolean isLeftEye)
	{
		// Integer halving drops an odd pixel: a width of 101 gives two halves 50 wide, at x 0 and
		// x 50.
		int width = view.getWidth() / 2;
		int x = isLeftEye ? 0 : width;
		GLES20.glViewport(x, 0, width, view.getHeight());
		GLES20.glScissor(x, 0, width, view.getHeight());
	}

	public void endFrame() { GLES20.glDisable(GLES20.GL_SCISSOR_TEST); }
}
