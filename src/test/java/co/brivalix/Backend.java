/*
 * Test helpers that start the stub backend once per JVM on a free port, point the SDK at it
 * through the brivalix.server property, reset and init the SDK, and poll the main looper until a
 * callback, request or started activity appears. Frames and the ad start are driven by calling the
 * activity's own methods directly.
 */
package co.brivalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import co.brivalix.sdk.*;

import com.google.vr.sdk.base.*;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Backend
{
	public static String server;

	public static synchronized void start() throws Exception
	{
		if (server == null)
			server = BackendServer.start(0, new File("stubs/backend/data"));
		// The property is set on every call because a test may change it, as the offline config
		// test does.
		System.setProperty("brivalix.server", server);
	}

	/** Inits the SDK afresh; answers the callback, or null. */
	public static String init(String appId) throws Exception
	{
		start();
		// A fresh plain activity serves as the Unity current activity that startAd launches from.
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		// Clearing the private initialized flag by reflection makes Init run in full again instead
		// of answering from an earlier test's state.
		java.lang.reflect.Field initialized = BrivalixSDK.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		String[] answer = new String[1];
		BrivalixSDK.Init(appId, record(answer), RuntimeEnvironment.getApplication());
		return await(() -> answer[0]);
	}

	public static ISDKInitCallbacks record(String[] answer)
	{
		return new ISDKInitCallbacks()
		{
			// Records "off main" if success arrives on another thread, so comparing with OnSuccess
			// also checks the thread.
			public void OnSuccess() { answer[0] = Looper.myLooper() == Looper.getMainLooper() ? "OnSuccess" : "off main"; }
			public void OnFailure(String reason) { answer[0] = "OnFailure: " + reason; }
		};
	}

	/** Runs the main looper for up to 5 s, until the value is there. */
	public static <T> T await(Supplier<T> value) throws InterruptedException
	{
		T found = null;
		// Polls up to 500 times at 10 ms intervals and returns null on timeout. The sleep lets
		// background threads, such as the SDK thread, make progress between looper runs.
		for (int i = 0; i < 500 && found == null; i++, Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			found = value.get();
		}
		return found;
	}

	public static boolean awaitRequest(String... parts) throws InterruptedException
	{
		// A recorded request matches when it contains every part, in any order.
		return await(() -> BackendServer.REQUESTS.stream().filter(r -> Arrays.stream(parts).allMatch(r::contains)).findAny().orElse(null)) != null;
	}

	/** Plays one frame as the VR library's GL thread. */
	public static void frame(BrivalixActivity activity)
	{
		Viewport viewport = new Viewport();
		viewport.width = viewport.height = 100;
		activity.onDrawFrame(new HeadTransform(), new Eye(viewport), new Eye(viewport));
		activity.onFinishFrame(viewport);
	}

	/** Starts the ad as the game does. */
	public static Intent startAd()
	{
		BrivalixActivity.StartActivity(UnityPlayer.currentActivity);
		// Robolectric records the launch instead of performing it, so the caller gets the intent
		// and builds the activity from it.
		return shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
	}

	public static Intent awaitStartedActivity() throws InterruptedException
	{
		// Polls the application's queue of started activities, where the service's store launches
		// are recorded.
		return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
