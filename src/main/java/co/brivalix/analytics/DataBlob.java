/*
 * One named string map that AnalyticsEvent nests as an object under that name.
 */
package co.brivalix.analytics;

import java.util.HashMap;
import java.util.Map;

public class DataBlob
{
	public String name;
	public Map<String, String> data = new HashMap<String, String>();
}
