/*
 * Drives the Settings screen through AppHost commands as a logged-in user, then checks the choices
 * twice: first in a freshly built PreferenceStore, then in the text of the Settings screen opened
 * again.
 */
package host;

import static host.AppHost.command;
import static host.AppHost.login;
import static host.AppHost.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.PreferenceStore;

/** User preferences: switches, text colour and font size are stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesFlowTest {
    /**
     * JUnit runs this after each test, pass or fail, so AppHost is shut down before the next test
     * starts.
     */
    @After
    public void stop() {
        AppHost.shutdown();
    }

    @Test
    public void settingsAreStoredAndReadBack() throws Exception {
        login("Mirolio Demo", "alice", "");
        // A 300 ms pump follows each command so the screen settles before the next tap; the colour
        // picker must be open before #0000FF and Select are tapped.
        for (String c : new String[]{"menu Settings", "tap switch1", "tap switch9", "tap textColorPickButton", "tap #0000FF", "tap Select", "tap 16", "back"}) {
            command(c);
            pump(300);
        }
        // Built anew from the application, so the asserts see what was stored rather than the
        // screen's own state.
        PreferenceStore stored = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertTrue(stored.addTimeToMessage && stored.dontShowExitMessage);
        assertEquals("#0000FF", stored.chatTextColor);
        assertEquals("16", stored.fontSize);
        command("menu Settings");
        pump(500);
        String screen = AppHost.text(AppHost.root());
        assertTrue(screen.contains("[x] Show the time of messages") && screen.contains("[x] Hide exit messages"));
        // The chosen colour and the font spinner value must appear together, in this order, in the
        // screen text.
        assertTrue(screen.contains("(#0000FF)\n{fontSpinner: 16}"));
    }
}
