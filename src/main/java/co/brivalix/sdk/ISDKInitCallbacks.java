/*
 * Receives the outcome of SDK init: OnSuccess, or OnFailure with a reason.
 */
package co.brivalix.sdk;

public interface ISDKInitCallbacks
{
	void OnSuccess();
	void OnFailure(String reason);
}
