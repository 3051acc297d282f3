// Stand-in for the Google VR SDK's viewport of one eye.
package com.google.vr.sdk.base;

public class Viewport
{
	public int x, y, width, height;
}
