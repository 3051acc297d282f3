/*
 * Hosts the ad experience as a stereo Google VR activity that renders itself. onCreate registers
 * the activity as the SDK's ad context, builds the InputController and the AdController, and
 * installs itself as the GvrView renderer. Each frame, onDrawFrame runs a one-time graphics setup
 * on the GL thread. The first frame only caches both eyes' projection matrices. Every later frame
 * updates the controller and then draws the left eye and the right eye between the EyeRenderer's
 * beginFrame and endFrame calls. Trigger, key and generic motion input go to the InputController,
 * and pause, resume and destroy go to the AdController.
 */
package co.brivalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.brivalix.ads.AdController;
import co.brivalix.input.InputController;
import co.brivalix.vast.VASTException;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;

public class BrivalixActivity extends GvrActivity implements GvrView.Renderer
{
	/* Static */
	private static boolean eyeToggle = true;
	/**
	 * Both clip planes feed the cached matrices and the per-eye fallback, so the two projection
	 * paths give the same result.
	 */
	private static final float NEAR_CLIP = 0.1f;
	private static final float FAR_CLIP = 2000.0f;
	/**
	 * The parameter is an untyped Object that is cast, so anything that is not an Activity throws
	 * ClassCastException here.
	 */
	public static void StartActivity(Object unityActivity)
	{
		Activity activity = (Activity) unityActivity;
		Intent in = new Intent(activity, BrivalixActivity.class);
		activity.startActivity(in);
	}
	
	/* Ad controller */
	private AdController adController;
	private InputController inputController;
	private GvrView gvrView;
	private EyeRenderer eyeRenderer;
	
	/**
	 * Becomes true after the first drawn frame; from then on onDrawEye uses the two cached
	 * matrices instead of asking each Eye.
	 */
	private boolean perspectiveReady;
	private float[] leftPerspective, rightPerspective;

	/**
	 * Guards graphics setup that must run on the GL thread inside onDrawFrame, which is why it is
	 * not done in onCreate.
	 */
	private boolean rendererInitialized = false;
	/* Activity overrides */
	@Override
	public void onBackPressed()
	{
		// The back key is swallowed, so the user cannot leave this activity with it.
		return;
	}
	
	
	@Override
	public void onCardboardTrigger()
	{
		// Null only when onCreate failed before the controller was built.
		if (this.inputController != null)
		{
			this.inputController.handleCommand("navigationEnter");
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Replaces the default handler for every thread in the process that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(BrivalixSDK.ErrorReciver.getExceptionHandler());
		
		try
		{
			// Makes this activity the value that BrivalixSDK.GetAdContext returns.
			BrivalixSDK.SetAdContext(this);
			
			this.inputController = new InputController();
			
			try
			{
				this.adController = new AdController(this, inputController);
			}
			catch (VASTException vex)
			{
				// HandleError also forwards a VASTException to OnAdError once a UnityInterface
				// exists; the activity then closes without building the view.
				BrivalixSDK.HandleError(vex);
				finish();
				return;
			}
			
			// The layout must contain a view with the id gvr_view; setGvrView hands that view to
			// GvrActivity.
			setContentView(R.layout.common_ui);
			this.gvrView = findViewById(R.id.gvr_view);
			gvrView.setRenderer(this);
			setGvrView(gvrView);
			// Starts enabled; onDrawFrame switches it off once the perspectives have been cached.
			gvrView.setDistortionCorrectionEnabled(true);
			gvrView.setAlignmentMarkerEnabled(true);
			gvrView.setSettingsButtonEnabled(true);
			gvrView.setVRModeEnabled(true);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			finish();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Null when construction failed in onCreate.
		if (this.adController != null)
		{
			this.adController.destroy();
			this.adController = null;
		}
	}

	/**
	 * Uses the EyeRenderer's viewport once one exists, and otherwise the Eye's own viewport. A
	 * draw failure is logged so the second eye can still be drawn.
	 */
	public void onDrawEye(Eye eye, boolean isLeftEye)
	{
		Viewport viewport = eye.getViewport();
		
		if (this.eyeRenderer != null)
		{
			this.eyeRenderer.setEyeViewport(isLeftEye);
		}
		else
		{
			GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
		}
		
		float[] view = eye.getEyeView();
		
		float[] perspective;
		
		if (perspectiveReady)
		{
			perspective = isLeftEye ? this.leftPerspective : this.rightPerspective;
		}
		else
		{
			perspective = eye.getPerspective(NEAR_CLIP, FAR_CLIP);
		}
		
		try
		{
			this.adController.drawEye(view, perspective, isLeftEye, false);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		
		// Flips once per eye; with two eyes drawn per frame it ends each frame at the value it
		// started with.
		eyeToggle = !eyeToggle;
	}

	@Override
	public void onDrawFrame(HeadTransform head, Eye leftEye, Eye rightEye)
	{
		this.readFramebufferBinding();

		// The first call comes from the GL thread, so the GL objects are created in a valid
		// context.
		if (!this.rendererInitialized)
		{
			this.adController.initGraphics();
			
			this.eyeRenderer = new EyeRenderer(this.gvrView);
			this.rendererInitialized = true;
		}
		
		// Frame one only caches the matrices and turns off distortion correction. Ads are first
		// drawn on frame two.
		if (!this.perspectiveReady)
		{
			this.leftPerspective = leftEye.getPerspective(NEAR_CLIP, FAR_CLIP);
			this.rightPerspective = rightEye.getPerspective(NEAR_CLIP, FAR_CLIP);
			
			this.perspectiveReady = true;
			
			this.gvrView.setDistortionCorrectionEnabled(false);
		}
		else
		{
			try
			{
				// The controller is updated before either eye is drawn, so both eyes show the same
				// state.
				this.onNewFrame(head);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			
			if (this.eyeRenderer != null)
			{
				this.eyeRenderer.beginFrame();
			}
			
			try
			{
				this.onDrawEye(leftEye, true);
				this.onDrawEye(rightEye, false);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			if (this.eyeRenderer != null)
			{
				this.eyeRenderer.endFrame();
			}
		}
		
	}

	@Override
	public void onFinishFrame(Viewport viewport)
	{
		// Called by GvrView after the eyes of a frame have been drawn.
		this.adController.finishFrame();
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent e)
	{
		if (this.inputController == null)
		{
			return false;
		}
		
		// The event is reported as consumed once it is forwarded.
		this.inputController.handleMotionEvent(e);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Volume keys return false, so the system still changes the volume; every other key
			// goes to the controller and is consumed.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				return false;
		}
		
		if (this.inputController == null)
		{
			return false;
		}
		
		this.inputController.handleKeyEvent(event);
		return true;
	}

	public void onNewFrame(HeadTransform head)
	{
		//update controller
		try
		{
			// Update failures are logged and swallowed, so rendering carries on.
			this.adController.update();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pause and resume are forwarded to the ad controller, which uses the field set in
		// onCreate.
		this.adController.pause();
	}
	
	@Override
	public void onRendererShutdown()
	{
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		this.adController.resume();
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		
	}
	@Override
	public void onSurfaceCreated(EGLConfig config)
	{
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch without acting on it.
		return true;
	}
	
	/**
	 * Reads the id of the currently bound framebuffer into a one-element buffer.
	 */
	private int readFramebufferBinding()
	{
		IntBuffer buffer = IntBuffer.allocate(1);
		GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, buffer);
		
		return buffer.get(0);
	}
	
	private void bindFramebuffer(int fb)
	{
		// An id of 0 binds the default framebuffer.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb);
	}
}
