/*
 * Names a scenes folder inside the local store directory, so LocalStoreSetup.init must run before
 * one is made.
 */
package co.brivalix.localstore;

import java.io.File;

public class LocalSceneCache
{
	public final File directory = new File(LocalStoreSetup.getDirectory(), "scenes");
}
