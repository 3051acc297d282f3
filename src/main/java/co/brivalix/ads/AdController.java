/*
 * Draws a flat blue quad three units in front of the viewer for each eye and counts how long the
 * ad has played while not paused. Once that count reaches the ad's duration, it finishes the
 * activity. The expected sequence is initGraphics first, then update and drawEye for each frame,
 * then finishFrame, with pause and resume following the activity. An enter command from the
 * InputController, whose listener is set in the constructor, posts a notification whose tap and
 * dismiss intents start BrivalixService with the ad's click data. The impression URLs are
 * requested once, on the first update.
 */
package co.brivalix.ads;

import static co.brivalix.sdk.BrivalixService.*;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.SystemClock;

import co.brivalix.common.UrlTracker;
import co.brivalix.input.IInputListener;
import co.brivalix.input.InputController;
import co.brivalix.sdk.BrivalixSDK;
import co.brivalix.sdk.BrivalixService;
import co.brivalix.sdk.platform.ShaderSetup;
import co.brivalix.vast.VASTException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/** Plays the loaded ad in the VR activity. */
public class AdController implements IInputListener
{
	/**
	 * These are the corners of a square spanning -1..1 in x and y at z 0, in the order
	 * bottom-left, bottom-right, top-left, top-right, which GL_TRIANGLE_STRIP needs to cover it
	 * with two triangles.
	 */
	private static final float[] QUAD = {-1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0};
	private static final String CHANNEL = "brivalix";

	private final Activity activity;
	private final InputController input;
	private final AdComponent ad;
	private final float[] model = new float[16], viewModel = new float[16], mvp = new float[16];
	private FloatBuffer quad;
	/**
	 * paused starts true so that no time is counted before resume sets lastUpdate. With lastUpdate
	 * at 0, the first update would otherwise add the whole uptime.
	 */
	private boolean impressionTracked, paused = true;
	private long playedMillis, lastUpdate;

	public AdController(Activity activity, InputController input) throws VASTException
	{
		this.ad = BrivalixSDK.Ads;
		// Failing here, when the SDK has no ad or it failed to load, lets every method below use
		// the ad's fields without checks.
		if (ad == null || !ad.loaded)
			throw new VASTException("No ad loaded");
		this.activity = activity;
		this.input = input;
		input.setListener(this);
	}

	public void initGraphics()
	{
		ShaderSetup.setup(activity);
		// GL vertex pointers need a direct buffer in native byte order: 12 floats times 4 bytes is
		// 48 bytes. The position is reset to 0 so drawing starts at the first vertex.
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quad.put(QUAD).position(0);
		Matrix.setIdentityM(model, 0);
		// The model matrix is the identity moved 3 units along -z, into view of a camera looking
		// down -z.
		Matrix.translateM(model, 0, 0, 0, -3);
	}

	public void update()
	{
		if (!impressionTracked)
		{
			impressionTracked = true;
			track(ad.impressions);
		}
		// Play time grows only by the gap between consecutive updates while not paused. For
		// example, updates at 1000 and 1016 ms add 16 ms.
		long now = SystemClock.uptimeMillis();
		if (!paused)
			playedMillis += now - lastUpdate;
		lastUpdate = now;
	}

	public void drawEye(float[] view, float[] perspective, boolean isLeftEye, boolean reserved)
	{
		// The result is perspective times view times model, built in two steps because
		// multiplyMM's result array must not overlap its inputs.
		Matrix.multiplyMM(viewModel, 0, view, 0, model, 0);
		Matrix.multiplyMM(mvp, 0, perspective, 0, viewModel, 0);
		int program = ShaderSetup.getProgram();
		GLES20.glUseProgram(program);
		// The attribute and uniform names must match those in ShaderSetup's shader sources.
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		GLES20.glEnableVertexAttribArray(position);
		// Each vertex is three tightly packed floats, so the stride is 0.
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, quad);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVP"), 1, false, mvp, 0);
		GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "uColor"), 0.1f, 0.5f, 0.9f, 1f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
	}

	public void finishFrame()
	{
		// The isFinishing check stops later frames from posting finish again after the first one
		// has.
		if (playedMillis >= ad.durationMillis && !activity.isFinishing())
		{
			// finishFrame may run off the UI thread, so finish is posted to it.
			activity.runOnUiThread(activity::finish);
		}
	}

	public void pause() { paused = true; }

	public void resume()
	{
		paused = false;
		// Resetting lastUpdate here leaves paused time out of the count. After 10 s paused, the
		// next update adds only the milliseconds since resume.
		lastUpdate = SystemClock.uptimeMillis();
	}

	public void destroy() { input.setListener(null); }

	@Override
	public void onInputCommand(String command)
	{
		// Only navigationEnter, which InputController sends for enter keys and button presses,
		// opens the notification.
		if (!command.equals("navigationEnter"))
			return;
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later show notifications only through a channel. Creating the same
		// channel id again does not add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(activity, CHANNEL);
		}
		else
			builder = new Notification.Builder(activity);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(ad.title).setAutoCancel(true)
				.setContentIntent(serviceIntent(ServiceCommand.OPENSTORE))
				.setDeleteIntent(serviceIntent(ServiceCommand.NOTIFICATION_DISMISSED));
		// The tag and id are the same on every press, so a new press replaces the shown
		// notification instead of adding another.
		manager.notify(CHANNEL, 1, builder.build());
	}

	private PendingIntent serviceIntent(ServiceCommand command)
	{
		Intent intent = new Intent(activity, BrivalixService.class)
				.putExtra(EXTRA_COMMAND, command.name())
				.putExtra(EXTRA_URI, ad.clickThrough)
				.putStringArrayListExtra(EXTRA_PUSH_CLICKED, ad.clickTracking)
				.putExtra(EXTRA_APP_ID, BrivalixSDK.GetAppID())
				.putExtra(EXTRA_PACKAGE, activity.getPackageName())
				.putExtra(EXTRA_AD_TRANSACTION_DETAILS, ad.adId);
		// The request code is the command's ordinal, which keeps the tap and delete PendingIntents
		// apart. Intents differing only in extras would otherwise match, and FLAG_UPDATE_CURRENT
		// would overwrite the first one's extras with the second's.
		return PendingIntent.getService(activity, command.ordinal(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void track(List<String> urls)
	{
		// Each call starts one thread that requests the URLs in order. UrlTracker logs failures,
		// so no exception leaves that thread.
		new Thread(() -> urls.forEach(UrlTracker::track)).start();
	}
}
