/*
 * Creates the SDK's brivalix folder under the app's internal files directory and remembers it.
 * getDirectory returns null until init has run.
 */
package co.brivalix.localstore;

import android.content.Context;

import java.io.File;

public final class LocalStoreSetup
{
	private static File directory;

	public static void init(Context context)
	{
		directory = new File(context.getFilesDir(), "brivalix");
		directory.mkdirs();
	}

	public static File getDirectory() { return directory; }
}
