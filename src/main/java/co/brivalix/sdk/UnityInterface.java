/*
 * Forwards an ad error message to the OnAdError method of the Unity object BrivalixSDK.
 */
package co.brivalix.sdk;

import com.unity3d.player.UnityPlayer;

public class UnityInterface
{
	public void OnAdError(String message)
	{
		UnityPlayer.UnitySendMessage("BrivalixSDK", "OnAdError", message);
	}
}
