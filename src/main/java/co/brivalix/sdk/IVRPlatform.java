/*
 * Defines the VR platform: BrivalixSDK builds one by reflection, initializes it with the app
 * context, and calls isActivityDeclared during its manifest check.
 */
package co.brivalix.sdk;

import android.content.Context;

import co.brivalix.common.PlatformDescriptor;
import co.brivalix.sdk.platform.PlatformItem;

import java.util.List;

public interface IVRPlatform {

	public PlatformDescriptor getDescriptor();
	public void initialize(Context context);
	public boolean isAvailable();
	public boolean isActivityDeclared(Context context);
	public List<PlatformItem> getPlatformItems();
	public PlatformSettings getPlatformSettings();
}
