// Stand-in for the Google VR SDK's view; the host calls the renderer itself.
package com.google.vr.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends View
{
	public interface Renderer
	{
		void onDrawFrame(HeadTransform head, Eye leftEye, Eye rightEye);
		void onFinishFrame(Viewport viewport);
		void onRendererShutdown();
		void onSurfaceChanged(int width, int height);
		void onSurfaceCreated(EGLConfig config);
	}

	public GvrView(Context context, AttributeSet attrs) { super(context, attrs); }

	/**
	 * This keeps nothing, so no frames arrive, unlike the SDK's view, which drives the renderer.
	 */
	public void setRenderer(Renderer renderer) {}
	public void setDistortionCorrectionEnabled(boolean enabled) {}
	public void setAlignmentMarkerEnabled(boolean enabled) {}
	public void setSettingsButtonEnabled(boolean enabled) {}
	public void setVRModeEnabled(boolean enabled) {}
}
