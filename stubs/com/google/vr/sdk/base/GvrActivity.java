// Stand-in for the Google VR SDK's activity.
package com.google.vr.sdk.base;

import android.app.Activity;

public class GvrActivity extends Activity
{
	/**
	 * Keeps nothing, unlike the SDK's activity, which ties the view to its lifecycle.
	 */
	public void setGvrView(GvrView view) {}
	public void onCardboardTrigger() {}
}
