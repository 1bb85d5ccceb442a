package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.chat3.AppGlobals;

import com.mirolio.mobile.AnimationActivity;
import com.mirolio.mobile.R;
import com.taldatro.patch.SaboAnimLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationFlowTest {

    @After
    public void stop() {
        // Teardown is taken from MusicFlowTest so that both classes stop their servers and app in
        // the same way.
        new MusicFlowTest().stop();
    }

    @Test
    public void theUpdatePromptAndTheServersAnimationListShowAndItsFilesAreCached() throws Exception {
        // Clearing the cache first makes the download and cache checks below rely on this run
        // alone.
        SaboAnimLoader.clearCache(null);
        String prompt = MusicFlowTest.signIn();
        assertTrue(prompt, prompt.contains("Güncelleme Mevcut\nYeni sürüm: 2.7\nMevcut sürüm: Sabo v1.0"));
        AppHost.command("tap animButton");
        AppHost.pump(500);
        assertTrue(AppHost.top() instanceof AnimationActivity);
        assertTrue(MusicFlowTest.screen().contains("[page: ani0 ani1]"));
        Context app = RuntimeEnvironment.getApplication();
        String wave = "https://nova-edition.example/anims/wave.gif";
        // A cached file is named "sp" plus the URL's hashCode plus ".gif", and sits in the app's
        // cache directory. 1460 bytes is the length the file must have.
        File cached = new File(app.getCacheDir(), "sp" + wave.hashCode() + ".gif");
        assertEquals(1460, cached.length());
        assertEquals("file://" + cached, SaboAnimLoader.getCachedUrl(wave));
        assertTrue(new File(app.getFilesDir(), "sabo_anim_" + AppGlobals.accountId + ".dat").exists());
    }

    @Test
    public void clearingTheCacheReloadsThePageWithTheServersListOnceItIsBack() throws Exception {
        SaboAnimLoader.clearCache(null);
        AppHost.startServers();
        AppHost.startWeb();
        // The account id is set directly because this test does not sign in.
        AppGlobals.accountId = "mirolio-demo-000001";
        AnimationActivity page = (AnimationActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AnimationActivity.class));
        assertTrue(listShows());
        WebView web = page.findViewById(R.id.chatview);
        // This hands the page client the URL a script would load to clear the cache. The list must
        // show again afterwards.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://saboClear/");
        assertTrue(listShows());
    }

    /** Lets a second pass at a time (the page's reloader looks each second) until the page shows the server's two animations. */
    private static boolean listShows() {
        // Each round moves the main looper's clock on by one second, then lets 200 ms of real time
        // run. There are at most 10 rounds.
        for (int i = 0; i < 10 && !MusicFlowTest.screen().contains("[page: ani0 ani1]"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AppHost.pump(200);
        }
        return MusicFlowTest.screen().contains("[page: ani0 ani1]");
    }
}
