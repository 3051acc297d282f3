/*
 * A CookieStore that passes every call to the in-memory store of its own new CookieManager, so its
 * cookies are kept apart from any other CookieManager's.
 */
package co.brivalix.vast;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class SDKCookieStore implements CookieStore
{
	private final CookieStore store = new CookieManager().getCookieStore();

	public void add(URI uri, HttpCookie cookie) { store.add(uri, cookie); }
	public List<HttpCookie> get(URI uri) { return store.get(uri); }
	public List<HttpCookie> getCookies() { return store.getCookies(); }
	public List<URI> getURIs() { return store.getURIs(); }
	public boolean remove(URI uri, HttpCookie cookie) { return store.remove(uri, cookie); }
	public boolean removeAll() { return store.removeAll(); }
}
