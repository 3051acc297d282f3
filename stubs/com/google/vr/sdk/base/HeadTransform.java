// Stand-in for the Google VR SDK's head pose.
package com.google.vr.sdk.base;

/**
 * Empty, with none of the SDK's pose getters.
 */
public class HeadTransform
{
}
