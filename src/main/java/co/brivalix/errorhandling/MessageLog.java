/*
 * Sends SDK messages to Android logcat under the tag BrivalixSDK, with one method for each level:
 * info, error and debug.
 */
package co.brivalix.errorhandling;

import android.util.Log;

import co.brivalix.sdk.SDKConfig;

public class MessageLog
{
	private static final String TAG = "BrivalixSDK";

	public MessageLog(SDKConfig config) {}

	public void info(String message) { Log.i(TAG, message); }
	public void error(String message) { Log.e(TAG, message); }
	public void debug(String message) { Log.d(TAG, message); }
}
