package co.brivalix.sdk;

import android.content.pm.ApplicationInfo;

public final class AppIdValidator
{
	/** A debug build may use only test app ids; a release build any. */
	public static boolean isAllowed(String appId)
	{
		// Needs the app context to be set. The prefix check is case-sensitive.
		boolean debug = (BrivalixSDK.GetAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		return !debug || appId.startsWith("test");
	}
}
