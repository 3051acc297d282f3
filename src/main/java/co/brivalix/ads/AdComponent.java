/*
 * Fetches the VAST XML for the current app id once, at construction, parses it with the JDK DOM
 * parser and keeps the ad id, title, impression and click-tracking URLs, click-through URL and
 * play time in package-visible fields that AdController reads. A failure is not thrown: it is
 * stored and loaded stays false. Later, HandlePendingAdInfoError hands the stored error to
 * BrivalixSDK.HandleError once.
 */
package co.brivalix.ads;

import co.brivalix.common.Http;
import co.brivalix.sdk.BrivalixSDK;
import co.brivalix.vast.VASTException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/** The app's VAST ad, loaded from the backend when it is made. */
public class AdComponent
{
	String adId, title, clickThrough;
	ArrayList<String> impressions, clickTracking;
	long durationMillis;
	boolean loaded;
	private VASTException pendingError;

	public AdComponent()
	{
		try
		{
			String xml = Http.get(Http.server() + "/ad/" + BrivalixSDK.GetAppID());
			// Http.get answers null for a 404, so a missing ad gets its own message here instead
			// of the wrapped one in the general catch below.
			if (xml == null)
				throw new VASTException("No ad for this application");
			Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			// Only the first Ad, AdTitle, Duration and ClickThrough elements are read. If one of
			// them is absent, the code throws an exception that the general catch wraps.
			adId = ((Element) vast.getElementsByTagName("Ad").item(0)).getAttribute("id");
			title = texts(vast, "AdTitle").get(0);
			impressions = texts(vast, "Impression");
			// Duration is hours:minutes:seconds, and the seconds may have a fraction. For example,
			// "00:01:02.5" gives (0*3600 + 1*60 + 2.5) * 1000 = 62500 ms. Text with fewer than
			// three parts throws and is caught below.
			String[] duration = texts(vast, "Duration").get(0).split(":");
			durationMillis = (long) (1000 * (Integer.parseInt(duration[0]) * 3600 + Integer.parseInt(duration[1]) * 60
					+ Double.parseDouble(duration[2])));
			clickThrough = texts(vast, "ClickThrough").get(0);
			clickTracking = texts(vast, "ClickTracking");
			// loaded is set only after every field above is filled, so a true value means all of
			// them can be used.
			loaded = true;
		}
		catch (VASTException e)
		{
			pendingError = e;
		}
		catch (Exception e)
		{
			pendingError = new VASTException("Unable to load ad: " + e, e);
		}
	}

	public void HandlePendingAdInfoError()
	{
		if (pendingError != null)
		{
			BrivalixSDK.HandleError(pendingError);
			// The error is cleared after it is handed on, so a second call reports nothing.
			pendingError = null;
		}
	}

	private static ArrayList<String> texts(Document vast, String tag)
	{
		ArrayList<String> texts = new ArrayList<String>();
		NodeList nodes = vast.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			texts.add(nodes.item(i).getTextContent().trim());
		return texts;
	}
}
