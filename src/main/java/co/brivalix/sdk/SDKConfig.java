/*
 * Fetches the app's config text from the backend at /config/<appId> and saves a copy as
 * config.json in the local store, which loadFromLocalStore reads back later. createDefault instead
 * gives an empty JSON object. A 404 means the id is unknown and raises InvalidAppIdException.
 * Other network or file errors become an SDKException with the cause attached.
 */
package co.brivalix.sdk;

import co.brivalix.common.Http;
import co.brivalix.errorhandling.SDKException;
import co.brivalix.localstore.LocalStoreSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** The application config: JSON from the backend, handed to the game as it is. */
public class SDKConfig
{
	public static class InvalidAppIdException extends SDKException
	{
		public InvalidAppIdException(String message) { super(message); }
	}

	public static class ConfigLoadException extends SDKException
	{
		public ConfigLoadException(String message, Throwable cause) { super(message, cause); }
	}

	private final String applicationConfig;

	private SDKConfig(String applicationConfig) { this.applicationConfig = applicationConfig; }

	public String getApplicationConfig() { return applicationConfig; }

	public static SDKConfig createDefault() { return new SDKConfig("{}"); }
	public static SDKConfig createFallback() throws ConfigLoadException { return createDefault(); }

	public static SDKConfig loadFromServer(String appId) throws SDKException
	{
		try
		{
			String text = Http.get(Http.server() + "/config/" + appId);
			if (text == null)
				throw new InvalidAppIdException("Unknown application ID " + appId);
			// The copy is written before returning, so a later init without a network can use the
			// same text. LocalStoreSetup.init must have run for localFile to point inside the
			// store.
			try (FileOutputStream out = new FileOutputStream(localFile()))
			{
				out.write(text.getBytes("UTF-8"));
			}
			return new SDKConfig(text);
		}
		catch (IOException e)
		{
			// InvalidAppIdException is not an IOException, so it passes through this catch
			// unwrapped.
			throw new SDKException("Unable to load configuration from server", e);
		}
	}

	/** @return The config last saved by loadFromServer, null when none was. */
	public static SDKConfig loadFromLocalStore() throws ConfigLoadException
	{
		File file = localFile();
		if (!file.exists())
			return null;
		try
		{
			// Http.read closes the file stream once the whole text is read.
			return new SDKConfig(Http.read(new FileInputStream(file)));
		}
		catch (IOException e)
		{
			throw new ConfigLoadException("Unable to read " + file, e);
		}
	}

	private static File localFile() { return new File(LocalStoreSetup.getDirectory(), "config.json"); }
}
