/*
 * Exercises what happens before the chat, against servers AppHost starts for each test. It covers
 * the launcher's site list with live counts and a restart of that list, login from a link with a
 * nick length check and two refusals, a link nick holding a percent sign, a site that refuses
 * rooted devices, and automatic login read back on a new start. Each test launches an intent, then
 * waits with pumpUntil for the expected activity or screen text.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mirolio.mobile.LoginActivity;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.R;
import com.mirolio.mobile.ServersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import app.chat3.AppConfig;
import app.chat3.AppGlobals;
import standin.ChatServer;

/** The way in before the chat: splash, site list, login screen. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {
    /**
     * Each test gets fresh servers, which stop() shuts down again afterwards.
     */
    @Before
    public void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void stop() {
        AppHost.chat.stop();
        AppHost.query.stop();
    }

    @Test
    public void launcherShowsTheSiteListWithLiveCounts() throws Exception {
        // The MAIN action with the LAUNCHER category starts the app as the home screen would.
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits until the list holds its last site, not just until ServersActivity is on top, so
        // the counts are in before the screen is read.
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof ServersActivity
                && AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Music Corner")));
        String screen = AppHost.text(AppHost.top().getWindow().getDecorView());
        // The screen text is the assert message, so a failed match prints what was shown.
        assertTrue(screen, screen.contains("Mirolio Demo | 6 rooms | 0 user"));
        assertTrue(screen, screen.contains("Music Corner"));

        // closed, then started again in the same process: the old list's count timer is gone
        AppHost.command("back");
        AppHost.pump(100);
        // Real time passes rather than a pump, so a timer still held by the closed list would fire
        // before the new launch.
        Thread.sleep(2500);
        // Started by class in the same process, so static state from the first list is still in
        // place.
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ServersActivity.class));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof ServersActivity
                && AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Music Corner")));
    }

    @Test
    public void linkOpensTheLoginScreenWithItsNickAndAfterAShortOneAndTwoRefusedLogsIn() {
        // an Android id whose SHA-1 begins with three zeros (000e0551...)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e71b6");
        // The link names the site and the nick bob, which the login screen must place in the nick
        // field.
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&bob&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        EditText nick = AppHost.top().findViewById(R.id.usernameField);
        assertEquals("bob", nick.getText().toString());
        // Two letters are one short of the required three, so login is refused with a toast and
        // the screen stays put.
        AppHost.type("usernameField", "ab");
        AppHost.click("Log in", false);
        // Waits for any toast to appear, then checks its text.
        assertTrue(AppHost.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The nickname must have at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.top() instanceof LoginActivity);
        View logIn = AppHost.top().findViewById(R.id.loginButton);
        assertTrue(logIn.isEnabled());

        // the query server refuses a blocked nick twice; each time its reason shows and the button comes back
        AppHost.type("usernameField", "badnick");
        // Done twice, because every refusal must leave the screen usable: the reason is shown, the
        // button is enabled again, and Close keeps LoginActivity on top.
        for (int i = 0; i < 2; i++) {
            AppHost.click("Log in", false);
            assertTrue(AppHost.pumpUntil(logIn::isEnabled));
            assertTrue(AppHost.text(AppHost.root()).contains("Your username was blocked!"));
            AppHost.command("tap Close");
            AppHost.pump(100);
            assertTrue(AppHost.top() instanceof LoginActivity);
        }
        AppHost.type("usernameField", "alice");
        AppHost.click("Log in", false);
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof MainActivity));
        // The device id is derived from the Android id set at the start of this test; this
        // expected text holds only for that id.
        assertEquals("#00E-05518-CA19EC-D0889-D40B2D-4C1415-967", AppConfig.deviceId);
    }

    @Test
    public void linkWithALonePercentSignKeepsItsText() {
        // In the nick 100%, the '%' is not followed by two hex digits; the field must still show
        // it exactly as written.
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&100%&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        assertEquals("100%", ((EditText) AppHost.top().findViewById(R.id.usernameField)).getText().toString());
    }

    @Test
    public void aSiteThatBlocksRootRefusesADeviceWithARootManager() throws Exception {
        // the demo site asks for root blocking; the phone has a root manager installed
        Field sites = ChatServer.class.getDeclaredField("sites");
        sites.setAccessible(true);
        Object demo = ((Map<?, ?>) sites.get(AppHost.chat)).get("mirolio-demo-000001");
        Field src = demo.getClass().getDeclaredField("src");
        src.setAccessible(true);
        ((JsonObject) src.get(demo)).addProperty("br", true);
        // Registers a package under the root manager's name with the shadow package manager.
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(magisk);

        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&alice&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        AppHost.click("Log in", false);
        // Waits for refusal text containing ROOT, then checks that the app stayed on
        // LoginActivity.
        assertTrue(AppHost.pumpUntil(() -> AppHost.text(AppHost.root()).contains("ROOT")));
        assertTrue(AppHost.top() instanceof LoginActivity);
    }

    @Test
    public void logInAutomaticallyIsReadBackAndLogsInWithoutRememberMe() {
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&alice&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        // Only the automatic login box is ticked; Remember me is left as it is.
        AppHost.click("Log in automatically", false);
        AppHost.click("Log in", false);
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof MainActivity));
        // Closes the first session's socket so the second start opens its own connection.
        AppGlobals.socketClient.stop(false);

        // the next start (a new process: no link's nick): the site list, then the site's login screen logs in by itself
        AppGlobals.linkNickname = "";
        AppHost.stack.clear();
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof ServersActivity
                && AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Mirolio Demo")));
        // Taps the Anladım button before the site row is tapped.
        AppHost.command("tap Anladım");
        AppHost.pump(300);
        AppHost.command("tap Mirolio Demo");
        // Tapping the site starts LoginActivity by intent, which is taken from the shadow
        // application and launched by hand.
        Activity login = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The box ticked in the first run is read back as ticked on this new screen, and login
        // then reaches MainActivity without a tap.
        assertTrue(((CheckBox) login.findViewById(R.id.autologinCheckbox)).isChecked());
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof MainActivity));
    }
}
