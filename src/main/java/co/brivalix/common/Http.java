/*
 * Blocking HttpURLConnection helpers for the backend: a GET returning the body, a POST of a JSON
 * string, and reading a whole stream as UTF-8 text.
 */
package co.brivalix.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class Http
{
	/** The backend's base URL: the system property brivalix.server, read on each call. */
	public static String server()
	{
		// Tests set this property to point the SDK at a local server.
		return System.getProperty("brivalix.server", "https://api.brivalix.co");
	}

	/** @return The body of a 200 answer, null for 404; any other answer is an IOException. */
	public static String get(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int code = connection.getResponseCode();
		if (code == HttpURLConnection.HTTP_NOT_FOUND)
			return null;
		if (code != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + code + " from " + url);
		return read(connection.getInputStream());
	}

	public static void post(String url, String json) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Turning on output makes HttpURLConnection send a body, which changes the request method
		// from GET to POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(json.getBytes("UTF-8"));
		}
		// getResponseCode completes the request and waits for the answer. The second call in the
		// message returns the same code.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + connection.getResponseCode());
	}

	public static String read(InputStream in) throws IOException
	{
		// The "\A" delimiter matches only at the start of the input, so next() returns the whole
		// stream as one token. An empty stream has no token, which gives "". Closing the scanner
		// also closes the stream.
		try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A"))
		{
			return scanner.hasNext() ? scanner.next() : "";
		}
	}
}
