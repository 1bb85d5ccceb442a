/*
 * Checks CookieParser. An Expires date becomes a max age in seconds from now, read on the 24-hour
 * clock. Attributes after the first pair leave the cookie's name and value alone. parseCookies
 * keeps only the named cookie and returns an empty list for empty input.
 */
package cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpCookie;
import java.time.Instant;
import java.util.List;
import org.junit.Test;

public class CookieParserTest {
    private final CookieParser parser = new CookieParser();

    @Test
    public void expiresGivesSecondsFromNowOnTheTwentyFourHourClock() {
        HttpCookie future = parser.parseCookie("sid=1; Expires=Sun, 09 Jun 2030 12:30:00 GMT");
        // The expected max age is worked out from the clock at run time, so the check allows 5
        // seconds either way.
        long expected = (Instant.parse("2030-06-09T12:30:00Z").toEpochMilli() - System.currentTimeMillis()) / 1000;
        assertEquals(expected, future.getMaxAge(), 5);
        assertFalse(future.hasExpired());

        // 18:00 read on the 24-hour clock puts this date in the past, so the cookie has already
        // expired.
        assertTrue(parser.parseCookie("sid=1; Expires=Wed, 01 Jan 2020 18:00:00 GMT").hasExpired());
    }

    @Test
    public void attributesAfterTheFirstPairDoNotReplaceNameAndValue() {
        HttpCookie cookie = parser.parseCookie("JSESSIONID=abc; Path=/; HttpOnly; SameSite=Lax");

        assertEquals("JSESSIONID", cookie.getName());
        assertEquals("abc", cookie.getValue());
        assertEquals("/", cookie.getPath());
    }

    @Test
    public void aPieceWithoutANameIsSkipped() {
        // The date in the first piece holds a comma, yet only one cookie results: the JSESSIONID
        // one.
        List<?> cookies = parser.parseCookies("expires=Wed, 09-Jun-2020 10:18:14 GMT, JSESSIONID=61cb; Path=/; Secure");

        assertEquals(1, cookies.size());
        assertEquals("JSESSIONID", ((HttpCookie) cookies.get(0)).getName());
        assertTrue(parser.parseCookies("").isEmpty());
    }
}
