/*
 * Robolectric tests that run a whole ad against the local stub backend: init, start
 * BrivalixActivity, play frames, trigger the notification, pass its intents to BrivalixService,
 * and play the ad to its end. They also cover a backend with no ad for the app. Backend provides
 * the helpers.
 */
package co.brivalix;

import static co.brivalix.sdk.BrivalixService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import backend.BackendServer;
import co.brivalix.sdk.*;
import co.brivalix.vast.store.StoreIntent;

import com.google.vr.sdk.base.GvrView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest
{
	@Test
	public void adIsShownClickedAndPlayedToItsEnd() throws Exception
	{
		assertEquals("OnSuccess", Backend.init("test-app"));
		ActivityController<BrivalixActivity> controller = Robolectric.buildActivity(BrivalixActivity.class, Backend.startAd()).setup();
		BrivalixActivity activity = controller.get();
		assertTrue(activity.findViewById(R.id.gvr_view) instanceof GvrView);
		// Frames run the controller's update, whose first call requests the impression URLs on a
		// background thread, so the request is awaited rather than checked at once.
		Backend.frame(activity);
		Backend.frame(activity);
		assertTrue(Backend.awaitRequest("GET /track/impression"));

		// The trigger should post the ad's notification, titled with the stub ad's AdTitle.
		activity.onCardboardTrigger();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Space Racer VR", notification.extras.getString(Notification.EXTRA_TITLE));
		BrivalixService service = Robolectric.setupService(BrivalixService.class);
		// Passing the saved content intent to the service does what a tap would: it opens the
		// store URL, requests click tracking and sends the store-visit event.
		service.onStartCommand(shadowOf(notification.contentIntent).getSavedIntent(), 0, 1);
		assertEquals("market://details?id=com.example.racer", Backend.awaitStartedActivity().getDataString());
		assertTrue(Backend.awaitRequest("GET /track/click"));
		assertTrue(Backend.awaitRequest("NotificationStoreVisit", "\"appid\":\"test-app\"", "\"adTransactionDetails\":\"ad-1\""));
		// The dismiss tracking URL is added by hand, so the service requests this URL on
		// dismissal.
		service.onStartCommand(shadowOf(notification.deleteIntent).getSavedIntent()
				.putStringArrayListExtra(EXTRA_PUSH_DISMISSED, new ArrayList<>(List.of(Backend.server + "/track/dismiss"))), 0, 2);
		assertTrue(Backend.awaitRequest("NotificationDismissed", "\"appid\":\"test-app\""));
		assertTrue(Backend.awaitRequest("GET /track/dismiss"));
		// After a short wait, no tracking URL may appear twice. For example, further frames must
		// not track the impression again.
		Thread.sleep(500);
		List<String> tracked = BackendServer.REQUESTS.stream().filter(r -> r.startsWith("GET /track/")).toList();
		assertEquals(tracked.size(), tracked.stream().distinct().count());
		// An OPENSTORE command that carries explicit store intents starts the given StoreIntent.
		service.onStartCommand(new Intent().putExtra(EXTRA_COMMAND, "OPENSTORE").putParcelableArrayListExtra(EXTRA_STORE_INTENTS,
				new ArrayList<>(List.of(new StoreIntent(Intent.ACTION_VIEW, Uri.parse("market://store"))))), 0, 3);
		assertEquals("market://store", Backend.awaitStartedActivity().getDataString());
		// With notifications cleared, a DPAD center key-down goes through InputController to
		// AdController and must post exactly one new notification.
		manager.cancelAll();
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(1, shadowOf(manager).size());

		// idleFor advances Robolectric's clock, which SystemClock.uptimeMillis follows. The 10 s
		// spent paused must not count, but the 5 s after resume must bring play time to the ad's
		// duration.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		controller.resume();
		Backend.frame(activity);
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Backend.frame(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAdFinishesAtOnceAndTellsUnity() throws Exception
	{
		// For test-noad, init still succeeds but already logs one Unity message. Opening the
		// activity without an ad finishes it at once and logs a second.
		assertEquals("OnSuccess", Backend.init("test-noad"));
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
		assertTrue(Robolectric.buildActivity(BrivalixActivity.class, Backend.startAd()).create().get().isFinishing());
		assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
	}
}
