/*
 * Notified, without arguments, each time BrivalixSDK.OnNewConfig applies a config while this
 * listener is registered.
 */
package co.brivalix.sdk;

public interface IOnConfigChangedListener
{
	void onConfigChanged();
}
