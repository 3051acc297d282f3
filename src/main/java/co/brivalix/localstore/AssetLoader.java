/*
 * Makes sure the scenes cache directory exists and reports whether it is a directory afterwards.
 */
package co.brivalix.localstore;

import java.io.File;

public class AssetLoader
{
	public boolean loadAssets()
	{
		File scenes = new LocalSceneCache().directory;
		scenes.mkdirs();
		return scenes.isDirectory();
	}
}
