/*
 * Builds the JSON body of one analytics event: its name, the app id, the session id and session
 * time from BrivalixSDK, and one key per attached DataBlob, with the SDK version blob first.
 */
package co.brivalix.analytics;

import co.brivalix.sdk.BrivalixSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsEvent
{
	private final String name;
	private final List<DataBlob> blobs = new ArrayList<DataBlob>();

	/**
	 * The no-argument form is the Init event.
	 */
	public AnalyticsEvent() { this("Init"); }

	public AnalyticsEvent(String name, DataBlob... blobs)
	{
		this.name = name;
		this.blobs.add(BrivalixSDK.getSDKVersionDataBlob());
		this.blobs.addAll(Arrays.asList(blobs));
	}

	public String toJson()
	{
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("name", name);
		json.put("appId", BrivalixSDK.GetAppID());
		json.put("sessionId", BrivalixSDK.GetSessionID());
		json.put("sessionTime", BrivalixSDK.GetSessionTime());
		for (DataBlob blob : blobs)
			json.put(blob.name, blob.data);
		return new JSONObject(json).toString();
	}
}
