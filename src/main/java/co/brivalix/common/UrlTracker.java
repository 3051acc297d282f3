package co.brivalix.common;

import co.brivalix.sdk.BrivalixSDK;

public final class UrlTracker
{
	/** Requests the URL, ignoring the answer; a failure is logged, never thrown. */
	public static void track(String url)
	{
		try
		{
			// A 404 answer, which returns null, also counts as tracked. The body is discarded.
			Http.get(url);
		}
		catch (Exception e)
		{
			BrivalixSDK.Log.error("Unable to track " + url + ": " + e);
		}
	}
}
