package co.brivalix.analytics;

import co.brivalix.common.Http;
import co.brivalix.sdk.BrivalixSDK;

import java.io.IOException;

public class AnalyticsComponent
{
	/** Turns the event into JSON now and posts it to the backend on a new thread. */
	public void sendEvent(AnalyticsEvent event)
	{
		// The JSON is built on the caller's thread, so session time is taken at call time.
		String json = event.toJson();
		new Thread(() ->
		{
			try
			{
				Http.post(Http.server() + "/events", json);
			}
			catch (IOException e)
			{
				BrivalixSDK.Log.error("Unable to send analytics event: " + e);
			}
		}).start();
	}
}
