package host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;

import app.chat3.AppGlobals;

import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.services.SystemAudioService;
import com.taldatro.patch.MicWaveView;
import com.taldatro.patch.SaboVoiceFX;
import com.taldatro.patch.TaldaTroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/** Voice in the room: the app's mic reaches another client, and another client's voice is played. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRelayTest {
    /** alice logs in with the app and bob with the raw protocol, both in the Lobby; no effects on. */
    static RawClient aliceAndBob() throws Exception {
        TaldaTroService.mixActive = TaldaTroService.karaokeMode = SaboVoiceFX.pitchEnabled = MicWaveView.micMuted = false;
        AppGlobals.systemAudioOn = false;
        AppGlobals.currentUser = null;
        AppHost.startServers();
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&alice&")));
        AppHost.pump(2000);
        AppHost.click("Log in", false);
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof MainActivity && AppGlobals.isSecure));
        RawClient bob = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "bob", "", 1);
        AppHost.pump(1000);
        return bob;
    }

    static byte[] pcm(String frame) {
        return Base64.decode(frame.substring(frame.indexOf("UID") + 3, frame.indexOf('|')), Base64.NO_WRAP);
    }

    static long players() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("AudioPlayer-")).count();
    }

    @Test
    public void voiceGoesBothWaysThroughTheRoom() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) { played.write(data, 0, data.length); }
        });
        RawClient bob = aliceAndBob();

        // alice speaks: bob gets what her mic hears, 40 ms a frame
        AppHost.command("tap mic_button");
        AppHost.pump(500);
        String frame = bob.await(41, m -> true).f[0];
        assertTrue(frame, frame.matches("\\d+UID[A-Za-z0-9+/=]+\\|END\\|#16000"));
        byte[] pcm = pcm(frame);
        assertEquals(1280, pcm.length);
        assertEquals((short) (8000 * Math.sin(2 * Math.PI * 440 * 10 / 16000)), (short) ((pcm[20] & 0xFF) | (pcm[21] << 8)));
        MainActivity main = (MainActivity) AppHost.top();
        assertEquals("Free mic", ((Button) main.micButton).getText().toString());

        // alice frees the mic, bob takes it and speaks: alice's AudioPlayer plays his samples
        AppHost.command("tap mic_button");
        AppHost.pump(500);
        synchronized (played) { played.reset(); }
        bob.send(40, "take");
        AppHost.pump(500);
        assertEquals("Take mic", ((Button) main.micButton).getText().toString());
        bob.send(41, "0UID" + frame.substring(frame.indexOf("UID") + 3));
        for (int i = 0; i < 50 && played.size() < pcm.length; i++) AppHost.pump(100);
        synchronized (played) { assertArrayEquals(pcm, played.toByteArray()); }

        // bob frees the mic and raises his hand: alice's queue label names him
        bob.send(40, "free");
        bob.send(11, "1");
        AppHost.pump(300);
        assertEquals("bob", main.queueLabel.getText().toString());

        // bob takes the mic again and frees it: the player of his second turn is stopped too
        long players = players();
        bob.send(40, "take");
        bob.send(40, "free");
        AppHost.pump(1000);
        assertEquals(players, players());

        // with "System audio" granted, alice's next turn goes to SystemAudioService with the grant
        AppHost.command("menu System audio");
        Intent grant = new Intent("grant");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, grant);
        AppHost.command("tap mic_button");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(SystemAudioService.class.getName(), started.getComponent().getClassName());
        assertEquals(grant, started.getParcelableExtra("DATA_INTENT"));
        bob.close();
        AppHost.chat.stop();
        AppHost.query.stop();
    }
}
