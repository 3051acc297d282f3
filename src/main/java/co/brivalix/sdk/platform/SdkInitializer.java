/*
 * Installs the SDK's ErrorReceiver handler as the process-wide default, so an uncaught exception
 * is reported before being passed on.
 */
package co.brivalix.sdk.platform;

import co.brivalix.sdk.BrivalixSDK;

public final class SdkInitializer
{
	public static void initialize()
	{
		Thread.setDefaultUncaughtExceptionHandler(BrivalixSDK.ErrorReciver.getExceptionHandler());
	}
}
