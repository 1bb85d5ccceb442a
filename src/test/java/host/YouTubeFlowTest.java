/*
 * Drives the app through AppHost from sign-in to the YouTube search screen, checks the fixed
 * results for "beats", queues two videos and plays the first, then waits for playback to reach the
 * second while a MusicFlowTest.Mic runs and checks the playlist index, the mic's music frame count
 * and that playing continues. It then starts a download and waits until it is cached before
 * checking the saved file's length and the reported percent. Teardown reuses MusicFlowTest's stop.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.taldatro.patch.TaldaTroService;
import com.taldatro.patch.YouTubeSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaDevice.class)
public class YouTubeFlowTest {

    @After
    public void stop() {
        new MusicFlowTest().stop();
    }

    @Test
    public void queuedVideosPlayInTurnThroughTheMicMixAndADownloadIsKept() throws Exception {
        MusicFlowTest.signIn();
        AppHost.command("tap ▶YT");
        AppHost.pump(500);
        assertTrue(AppHost.top() instanceof YouTubeSearchActivity);
        assertEquals("[{\"id\":\"rA1n2b3EaT5\",\"title\":\"Rain beats to study to\"},{\"id\":\"nIgHt7dR1v3\",\"title\":\"Night drive beats\"}]",
                AppHost.js("YT.search", "beats"));
        AppHost.js("YT.add", "rA1n2b3EaT5");
        AppHost.js("YT.add", "nIgHt7dR1v3");
        AppHost.js("YT.play", "rA1n2b3EaT5");
        assertTrue(AppHost.pumpUntil(() -> "Rain beats to study to".equals(TaldaTroService.currentTrackTitle)));
        MusicFlowTest.Mic mic = new MusicFlowTest.Mic();
        mic.start();
        AppHost.pumpUntil(() -> "Night drive beats".equals(TaldaTroService.currentTrackTitle));
        mic.on = false;
        AppHost.pump(1000);
        assertEquals(1, AppHost.js("SaboJS.getPlaylistIndex", null));
        assertTrue(mic.musicFrames.get() >= 45);
        assertEquals(true, AppHost.js("SaboJS.isPlaying", null));

        AppHost.js("SaboJS.startDownload", "sUn4r1se6Gt");
        AppHost.pumpUntil(() -> (Boolean) AppHost.js("SaboJS.isCached", "sUn4r1se6Gt"));
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/SabotajYT/sUn4r1se6Gt.m4a");
        // Expected length worked out: 44 + 2 × 16000 × 4 = 44 + 128000 = 128044 bytes.
        assertEquals(44 + 2 * 16000 * 4, saved.length());
        assertEquals(100, AppHost.js("SaboJS.getDownloadPercent", "sUn4r1se6Gt"));
    }
}
