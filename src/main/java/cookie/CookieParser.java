/*
 * Turns a Set-Cookie style header into HttpCookie objects. parseCookies has splitHeader cut the
 * header into one string per cookie, then passes each string to parseCookie, which reads the name,
 * the value and the path, domain, secure and expires attributes. Expiry text is parsed with the
 * shared dateFormat, and setDatePattern can replace it, so a pattern change affects every later
 * parse.
 */
package cookie;

import app.log.Log2;
import app.log.LogLevels;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CookieParser {

	/**
	 * Default pattern for expires values; a date that does not match it makes parseCookie return
	 * null.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	
	private String datePattern;
	

	public List parseCookies(String cookieHeader) {
		
		List cookies = new ArrayList();
		List httpCookies = splitHeader(cookieHeader);

		for(int i=0; i< httpCookies.size(); i++) {
			String currentCookie = (String) httpCookies.get(i);
			HttpCookie httpCookie = parseCookie(currentCookie);			
			if(httpCookie != null) {
				cookies.add(httpCookie);
			} else {
				// A piece that fails is logged and dropped, but the others are still returned, so
				// the list can be shorter than the number of pieces.
				if(Log2.isEnabled(LogLevels.errorLevel)) { Log2.log(LogLevels.errorLevel, "Failed parsing cookies."); }
			}
		}
		
		return cookies;		
	}

	public HttpCookie parseCookie(String cookieHeader) {
		
		// Only semicolons separate attributes, so the comma inside an expires date stays within
		// its part.
		String[] cookieParts = cookieHeader.split(";");
		
		String name = null;
		String value = null;
		String path = null;
		String domain = null;
		String expiration = null;
		boolean secure = false;
		
		for (int j = 0; j < cookieParts.length; j++) {
			String cookiePart = cookieParts[j];
			String parsedKey;
			String parsedValue;
			// Only the first '=' splits, so a value such as "a=b" keeps its inner '='.
			int equalsIndex = cookiePart.indexOf("=");
			if(equalsIndex >= 0) {
				parsedKey = cookiePart.substring(0, equalsIndex).trim();
				parsedValue = cookiePart.substring(equalsIndex+1).trim();
			} else {
				parsedKey = cookiePart.trim();
				parsedValue = null;
			}

			if (parsedValue != null) {
				if (parsedKey.equalsIgnoreCase("expires")) {
					expiration = parsedValue.replaceAll("\"", "");
				} else if (parsedKey.equalsIgnoreCase("path")) {
					path  = parsedValue;
				} else if (parsedKey.equalsIgnoreCase("domain")) {
					domain  = parsedValue;
				} else if (parsedKey.equalsIgnoreCase("max-age")) {
					// max-age is ignored
				} else if (j == 0) {
					// The first key=value pair is the cookie's name and value; other attributes are
					// ignored.
					name = parsedKey;
					value = parsedValue;
				}
			} else {
				// Of the flags without a value, only secure is kept; others such as HttpOnly are
				// ignored.
				if(parsedKey.equalsIgnoreCase("secure")) {
					secure = true;
				}
			}
		}
		
		// A piece with attributes only (or an empty header) has no cookie; parseCookies skips it.
		if (name == null) {
			return null;
		}

		try {
			// HttpCookie rejects illegal or reserved names with IllegalArgumentException, which is
			// not caught here and so also leaves parseCookies.
			HttpCookie httpCookie = new HttpCookie(name, value);
			httpCookie.setPath(path);
			httpCookie.setSecure(secure);
			httpCookie.setDomain(domain);
			if(expiration != null) {
				Date dateExpiration = dateFormat.parse(expiration);
				// Max age is in seconds from now; a past date gives 0, which expires the cookie.
				httpCookie.setMaxAge(Math.max(0, (dateExpiration.getTime() - System.currentTimeMillis()) / 1000));
			} else {
				httpCookie.setMaxAge(Long.MAX_VALUE);
			}
			return httpCookie;
			
		} catch (ParseException e) {
			if(Log2.isEnabled(LogLevels.errorLevel)) { Log2.log(LogLevels.errorLevel, "Failed parsing cookies. Illegal expiration format."); }
			if(Log2.isEnabled(LogLevels.exceptionLevel)) { Log2.log(LogLevels.exceptionLevel, "Failed parsing cookies. Illegal expiration format.", e); }
			return null;
		}
	}
	
	
	
	/**
	 * Passing null restores the default pattern, and the formatter is rebuilt in either case.
	 */
	public void setDatePattern(String datePattern) {
		if(datePattern == null) {
			this.datePattern = "EEE, dd MMM yyyy HH:mm:ss z";
		} else {
			this.datePattern = datePattern;
		}
		this.dateFormat = new SimpleDateFormat(this.datePattern, Locale.US);
	}
	
	/**
     * Splits a "cookie list" into cookie strings
     * 
     * e.g expires=Wed, 09-Jun-2020 10:18:14 GMT, JSESSIONID=61cbf0e407c74dc6b5778a2fc78f9a8d; Path=/; Secure
     * 
     * @param header the header string
     * @return a list with cookie strings
     */
    public List splitHeader(String header) {
        List result = new ArrayList();
        int qcount = 0;
        int lastCut = 0;
        boolean seenExpires = false;

        String lowerCase = header.toLowerCase();
        // Walks the header once, counting quotes and noting when an expires attribute begins, to
        // decide which commas separate cookies.
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            
			if(lowerCase.substring(i).startsWith("expires")) {
				seenExpires = true;
			}
            if (c == '"') {
                qcount++;
            }
            // A comma splits only outside quotes and when no expires is pending. In "a=1;
            // expires=Wed, ... GMT, b=2" the comma after Wed is kept and clears the flag, so the
            // next comma splits, giving "a=1; expires=Wed, ... GMT" and " b=2".
            if (c == ',') {
                if (!seenExpires && ((qcount % 2) == 0)) {
                    result.add(header.substring(lastCut, i));
                    lastCut = i + 1;
                } else {
                    seenExpires = false;
                }
            }
        }
        // The tail after the last cut is always added, so an empty header yields one empty string,
        // which parseCookie then rejects.
        result.add(header.substring(lastCut));

        return result;
    }
}
