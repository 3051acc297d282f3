/*
 * Measures a session as whole seconds since its start, truncated, so 1999 ms reads as 1.
 */
package co.brivalix.analytics;

import java.util.Date;

public class SessionData
{
	private final Date start;

	public SessionData(String sessionId, Date start) { this.start = start; }

	public int getSessionTime() { return (int) ((System.currentTimeMillis() - start.getTime()) / 1000); }
}
