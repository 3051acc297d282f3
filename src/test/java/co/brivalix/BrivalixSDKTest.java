/*
 * Robolectric tests of SDK init and its effects. They cover config from the server and from the
 * local store, the Init analytics event, and refusal of unknown and empty ids and of non-test ids
 * in debug builds. They also cover error reports to Unity and analytics, hand-off of uncaught
 * exceptions, config listeners, and the SessionEnd event.
 */
package co.brivalix;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import co.brivalix.errorhandling.ErrorReceiver;
import co.brivalix.sdk.*;
import co.brivalix.vast.VASTException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrivalixSDKTest
{
	/**
	 * The stub backend's config for test-app, which init must pass through unchanged.
	 */
	private static final String CONFIG = "{\"appId\":\"test-app\",\"adsEnabled\":true}";

	@Test
	public void initLoadsConfigStartsSessionAndSendsInitEvent() throws Exception
	{
		assertEquals("OnSuccess", Backend.init("test-app"));
		assertEquals(CONFIG, BrivalixSDK.GetApplicationConfig());
		// The Init event carries the SDK version blob and the session id and is sent on a
		// background thread, so the request is awaited.
		assertTrue(Backend.awaitRequest("POST /events", "\"name\":\"Init\"", "\"Version\":\"1.0\"", BrivalixSDK.GetSessionID()));
		String[] again = new String[1];
		// A second Init on an initialized SDK answers before returning, so the value can be
		// checked without polling.
		BrivalixSDK.Init("test-app", Backend.record(again));
		assertEquals("OnSuccess", again[0]);
	}

	@Test
	public void initFailsForUnknownOrEmptyIdAndDebugBuildRefusesNonTestId() throws Exception
	{
		assertEquals("OnFailure: Invalid application ID", Backend.init("test-unknown"));
		assertFalse(BrivalixSDK.GetIsInit());
		assertTrue(Backend.init("").startsWith("OnFailure"));
		// Marking the app debuggable makes AppIdValidator refuse any id that does not start with
		// test.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals("OnFailure: Debug build with non-test app id", Backend.init("live-app"));
	}

	@Test
	public void initUsesLocalStoreConfigWhenServerIsGone() throws Exception
	{
		assertEquals("OnSuccess", Backend.init("test-app"));
		// Loopback port 1 has no server, so the second init must fall back to the config.json
		// saved by the first.
		System.setProperty("brivalix.server", "http://127.0.0.1:1");
		assertEquals("OnSuccess", Backend.init("test-app"));
		assertEquals(CONFIG, BrivalixSDK.GetApplicationConfig());
	}

	@Test
	public void errorsConfigListenersAndSessionEnd() throws Exception
	{
		assertEquals("OnSuccess", Backend.init("test-app"));
		BrivalixSDK.HandleError(new VASTException("bad ad"));
		assertEquals("BrivalixSDK.OnAdError: bad ad", ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertTrue(Backend.awaitRequest("\"name\":\"Error\"", "bad ad"));

		Throwable[] handedOn = new Throwable[1];
		// ErrorReceiver captures the default handler when it is constructed, so the handler set
		// just before must receive the same throwable after it is reported.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		Throwable crash = new IllegalStateException("crash");
		new ErrorReceiver(null).getExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);
		assertTrue(Backend.awaitRequest("\"name\":\"Error\"", "crash"));

		int[] heard = new int[1];
		IOnConfigChangedListener listener = () -> heard[0]++;
		BrivalixSDK.AddOnConfigChangedListener(listener);
		SDKConfig config = SDKConfig.createDefault();
		// The count stays at 1 because the second OnNewConfig comes after the listener is removed.
		BrivalixSDK.OnNewConfig(config);
		assertSame(config, BrivalixSDK.GetCurrentConfiguration());
		BrivalixSDK.RemoveOnConfigChangedListener(listener);
		BrivalixSDK.OnNewConfig(config);
		assertEquals(1, heard[0]);

		// OnSessionEnd must send a SessionEnd event that carries the current session id.
		BrivalixSDK.OnSessionEnd();
		assertTrue(Backend.awaitRequest("\"name\":\"SessionEnd\"", BrivalixSDK.GetSessionID()));
	}
}
