package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.mirolio.mobile.LoginActivity;
import com.mirolio.mobile.R;
import com.mirolio.mobile.ServersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The way in before the chat: splash, site list, login screen. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {
    @Before
    public void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void launcherShowsTheSiteListWithLiveCounts() {
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof ServersActivity
                && AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Music Corner")));
        String screen = AppHost.text(AppHost.top().getWindow().getDecorView());
        assertTrue(screen, screen.contains("Mirolio Demo | 6 rooms | 0 user"));
        assertTrue(screen, screen.contains("Music Corner"));
    }

    @Test
    public void linkOpensTheLoginScreenWithItsNickAndRefusesAShortOne() {
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&bob&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        EditText nick = AppHost.top().findViewById(R.id.usernameField);
        assertEquals("bob", nick.getText().toString());
        AppHost.type("usernameField", "ab");
        AppHost.click("Log in", false);
        assertTrue(AppHost.pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("The nickname must have at least 3 characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.top() instanceof LoginActivity);
    }
}
