/*
 * Reports the Cardboard platform as available only after initialize has given it a context, and
 * only if the device has a gyroscope. isActivityDeclared checks that the manifest declares
 * BrivalixActivity by resolving an explicit intent to it. The platform offers an empty item list
 * and blank settings.
 */
package co.brivalix.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import co.brivalix.common.PlatformDescriptor;
import co.brivalix.sdk.platform.PlatformItem;

import java.util.ArrayList;
import java.util.List;

/** The Cardboard VR platform, which the SDK loads by this name. */
public class o implements IVRPlatform
{
	/**
	 * Stays null until initialize runs, which keeps isAvailable false until then.
	 */
	private Context context;

	@Override
	public PlatformDescriptor getDescriptor() { return new PlatformDescriptor("Cardboard"); }

	@Override
	public void initialize(Context context) { this.context = context; }

	@Override
	public boolean isAvailable()
	{
		return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
	}

	@Override
	public boolean isActivityDeclared(Context c)
	{
		return new Intent(c, BrivalixActivity.class).resolveActivityInfo(c.getPackageManager(), 0) != null;
	}

	@Override
	public List<PlatformItem> getPlatformItems() { return new ArrayList<PlatformItem>(); }

	@Override
	public PlatformSettings getPlatformSettings() { return new PlatformSettings(); }
}
