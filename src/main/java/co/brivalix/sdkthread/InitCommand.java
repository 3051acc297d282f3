/*
 * Runs SDK initialization on the SDK thread and wraps the caller's callbacks so that each result
 * is posted to the main looper instead of being called on the SDK thread.
 */
package co.brivalix.sdkthread;

import android.os.Handler;
import android.os.Looper;

import co.brivalix.sdk.BrivalixSDK;
import co.brivalix.sdk.ISDKInitCallbacks;

public class InitCommand extends SDKThreadCommand
{
	private final String appId;
	private final ISDKInitCallbacks callbacks;

	/** The callbacks are posted to the main thread. */
	public InitCommand(String appId, final ISDKInitCallbacks mainThreadCallbacks)
	{
		this.appId = appId;
		final Handler main = new Handler(Looper.getMainLooper());
		// Null callbacks are passed on as null instead of being wrapped.
		this.callbacks = mainThreadCallbacks == null ? null : new ISDKInitCallbacks()
		{
			public void OnSuccess() { main.post(() -> mainThreadCallbacks.OnSuccess()); }
			public void OnFailure(String reason) { main.post(() -> mainThreadCallbacks.OnFailure(reason)); }
		};
	}

	@Override
	public void execute()
	{
		BrivalixSDK.Init_Background(appId, callbacks);
	}
}
