/*
 * Keeps cookies in memory per URI as a java.net CookieStore, with no expiry handling. add and get
 * create a copy-on-write list for a URI the first time it is seen. add first drops any stored
 * cookie with the same name, so each URI holds one cookie per name. addCookies feeds a list
 * through add.
 */
package cookie;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory cookie store keeping one cookie list per URI.
 */
public class MemoryCookieStore implements CookieStore {

	/**
	 * Values are always CopyOnWriteArrayList, because add, get and remove cast them to that type.
	 */
	private Map cookiesByUri = new ConcurrentHashMap();
	
	public void addCookies(URI uri, List cookies) {
		Iterator it = cookies.iterator();
		while (it.hasNext()) {
			add(uri, (HttpCookie) it.next());
		}
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#add(java.net.URI, java.net.HttpCookie)
	 */
	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		CopyOnWriteArrayList cookies = (CopyOnWriteArrayList) cookiesByUri.get(uri);
		if (cookies == null) {
			cookies = new CopyOnWriteArrayList();
			cookiesByUri.put(uri, cookies);
		}

		// The copy-on-write iterator works on a snapshot, so removing during the loop does not
		// throw.
		Iterator it = cookies.iterator();
		while (it.hasNext()) {
			HttpCookie existingCookie = (HttpCookie) it.next();
			if (existingCookie.getName().equals(cookie.getName())) {
				cookies.remove(existingCookie);
			}
		}
		cookies.add(cookie);
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#get(java.net.URI)
	 */
	@Override
	public synchronized List get(URI uri) {
		// An unknown URI gets an empty list registered, so getURIs then lists it. The stored list
		// itself is returned, so changes to it change the store.
		CopyOnWriteArrayList cookies = (CopyOnWriteArrayList) cookiesByUri.get(uri);
		if (cookies == null) {
			cookies = new CopyOnWriteArrayList();
			cookiesByUri.put(uri, cookies);
		}
		return cookies;
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#getCookies()
	 */
	@Override
	public List getCookies() {
		Collection values = cookiesByUri.values();
		List cookies = new ArrayList();

		// A cookie stored under two URIs appears twice in the result.
		for (Iterator it = values.iterator(); it.hasNext();) {
			List cookieList = (List) it.next();
			cookies.addAll(cookieList);
		}
		return cookies;
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#getURIs()
	 */
	@Override
	public List getURIs() {
		Set keySet = cookiesByUri.keySet();
		return new ArrayList(keySet);
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#remove(java.net.URI, java.net.HttpCookie)
	 */
	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		CopyOnWriteArrayList cookies = (CopyOnWriteArrayList) cookiesByUri.get(uri);
		if(cookies == null) {
			return false;
		}		
		return cookies.remove(cookie);
	}

	/* (non-Javadoc)
	 * @see java.net.CookieStore#removeAll()
	 */
	@Override
	public boolean removeAll() {
		// Returns true even if the store was already empty.
		cookiesByUri.clear();
		return true;
	}
}
