package co.brivalix.errorhandling;

import co.brivalix.analytics.AnalyticsEvent;
import co.brivalix.analytics.DataBlob;
import co.brivalix.sdk.BrivalixSDK;
import co.brivalix.sdk.SDKConfig;

public class ErrorReceiver
{
	/**
	 * Captured when the receiver is made, not when its handler is installed.
	 */
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
	private final Thread.UncaughtExceptionHandler handler = (thread, e) ->
	{
		report(e);
		if (previous != null)
			previous.uncaughtException(thread, e);
	};

	public ErrorReceiver(SDKConfig config) {}

	/** Logs the error and, while analytics is on, sends it as an Error event. */
	public void report(Throwable e)
	{
		// Analytics being null means it is off, so the error is only logged.
		BrivalixSDK.Log.error(e.toString());
		if (BrivalixSDK.Analytics != null)
		{
			DataBlob error = new DataBlob();
			error.name = "Error";
			error.data.put("Type", e.getClass().getName());
			// A null message is sent as the text "null".
			error.data.put("Message", String.valueOf(e.getMessage()));
			BrivalixSDK.Analytics.sendEvent(new AnalyticsEvent("Error", error));
		}
	}

	/** @return A handler that reports, then hands on to the default handler of when this was made. */
	public Thread.UncaughtExceptionHandler getExceptionHandler() { return handler; }
}
