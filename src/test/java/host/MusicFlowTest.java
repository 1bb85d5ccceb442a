/*
 * Plays music through the app's mic mix under Robolectric, with the MediaDevice shadow letting the
 * extractor read WAV songs. signIn walks from the launcher past the update prompt to the chat as a
 * guest. A Mic thread then pulls mixed frames as the recorder would and counts those carrying
 * music. One test follows a song from the Music folder to its end and restarts it. The other
 * checks that a second stream leaves one decoder thread and that a destroyed service plays
 * nothing. stop tears down the service and servers after each test.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.taldatro.patch.MicEffectsInit;
import com.taldatro.patch.SaboUpdater;
import com.taldatro.patch.TaldaTroService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaDevice.class)
public class MusicFlowTest {

    /** Stands in for the mic loop (MicRecorder): takes a mixed frame each 40 ms, counting those that carry music. */
    static final class Mic extends Thread {
        /**
         * Written by the mic thread and read by the test thread, hence atomic.
         */
        final AtomicInteger musicFrames = new AtomicInteger();
        /**
         * Volatile, so the test thread's write of false is seen by the loop and ends it.
         */
        volatile boolean on = true;

        @Override
        public void run() {
            byte[] frame = new byte[1280];
            while (on) {
                // Each frame starts silent, so any nonzero byte after the mix came from music.
                Arrays.fill(frame, (byte) 0);
                MicEffectsInit.applyMixBuffer(frame);
                for (byte b : frame) {
                    if (b != 0) {
                        musicFrames.incrementAndGet();
                        // Stops at the first nonzero byte, so each frame counts at most once.
                        break;
                    }
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** With all stand-ins, from the launcher to the chat as a guest; returns the update prompt skipped on the way. */
    static String signIn() throws Exception {
        // The flag is static; resetting it makes the update check run again, so the (Atla) prompt
        // appears even after an earlier test.
        SaboUpdater.alreadyChecked = false;
        AppHost.startServers();
        AppHost.startWeb();
        AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.pumpUntil(() -> AppHost.text(AppHost.root()).contains("(Atla)"));
        String prompt = AppHost.text(AppHost.root());
        for (String line : new String[]{"tap Atla", "tap Anladım", "tap Mirolio Demo", "type usernameField alice", "tap Log in"}) {
            AppHost.command(line);
            // Each step gets a second of pumping so the next screen is up before the following
            // command.
            AppHost.pump(1000);
        }
        // The ▶YT button marks that the chat screen has been reached.
        AppHost.pumpUntil(() -> screen().contains("( ▶YT )"));
        return prompt;
    }

    static String screen() {
        return AppHost.text(AppHost.top().getWindow().getDecorView());
    }

    @After
    public void stop() {
        TaldaTroService.doStop();
        AppHost.chat.stop();
        AppHost.query.stop();
        // web stays null when a test never started it; nulling it keeps a later stop from acting
        // on a server that has already been stopped.
        if (AppHost.web != null) AppHost.web.stop();
        AppHost.web = null;
    }

    @Test
    public void aSongPickedFromTheMusicFolderPlaysThroughTheMicMixToItsEnd() throws Exception {
        signIn();
        for (String line : new String[]{"tap 📂", "tap Music", "tap Morning tone"}) {
            AppHost.command(line);
            AppHost.pump(500);
        }
        // Paused-button, next-button and a 0:00/0:02 counter show the 2 s song is playing.
        assertTrue(screen(), screen().contains("( ⏸ )\n( ⏭ )\n0:00/0:02"));
        Mic mic = new Mic();
        mic.start();
        // mixActive turns false once the song ends.
        AppHost.pumpUntil(() -> !TaldaTroService.mixActive);
        mic.on = false;
        AppHost.pump(300);
        // 2 s of 16 kHz PCM make 50 frames of 40 ms; the decoder stops at the end of its input, so
        // the last few still in the codec are not heard
        assertTrue(mic.musicFrames.toString(), mic.musicFrames.get() >= 45 && mic.musicFrames.get() <= 50);
        // At the end the player shows previous and play again, so tapping play restarts the song.
        assertTrue(screen(), screen().contains("( ⏮ )\n( ▶ )\n( ⏭ )"));
        AppHost.click(" ▶ ", false);
        AppHost.pump(500);
        assertTrue(TaldaTroService.mixActive);
        assertTrue(screen().contains("( ⏮ )\n( ⏸ )"));
    }

    @Test
    public void aNewTrackStopsTheDecoderOfTheOneBeforeEvenWhileItIsStillOpeningItsStream() throws Exception {
        AppHost.startServers();
        AppHost.startWeb();
        Context app = RuntimeEnvironment.getApplication();
        // Both intents are sent before any pumping, so the second arrives while the first is still
        // opening.
        for (String video : new String[]{"rA1n2b3EaT5", "nIgHt7dR1v3"}) {
            app.startService(new Intent(app, TaldaTroService.class).setAction("PLAY_URL").putExtra("url", "https://yt.example/stream/" + video));
        }
        AppHost.pump(1000);
        // A single live TaldaTroPCM thread shows the first decoder was stopped.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TaldaTroPCM")).count());

        // once the service is destroyed, its static helpers start no track on it
        Robolectric.buildService(TaldaTroService.class).create().destroy();
        TaldaTroService.playFile(new File(Environment.getExternalStorageDirectory(), "Music/Morning tone.wav").getPath());
        assertFalse(TaldaTroService.mixActive);
    }
}
