package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taldatro.patch.MicWaveView;
import com.taldatro.patch.SaboEqActivity;
import com.taldatro.patch.SaboEqBridge;
import com.taldatro.patch.TaldaTroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Karaoke mode, the equalizer, the mic mute button and the voice effects, as they change what the room hears. */
@RunWith(RobolectricTestRunner.class)
public class MicControlsTest {
    @Test
    public void soundControlsChangeWhatTheRoomHears() throws Exception {
        RawClient bob = VoiceRelayTest.aliceAndBob();
        AppHost.command("menu Karaoke");
        AppHost.command("tap Şarkı");
        AppHost.command("menu Equalizer");
        AppHost.pump(500);
        assertTrue(TaldaTroService.karaokeMode);
        assertEquals(0.75f, TaldaTroService.karaokeDuckVol, 0f);

        // the equalizer page picks the Bass preset; a music chunk is mixed into alice's first frame
        assertTrue(AppHost.top() instanceof SaboEqActivity);
        WebView page = (WebView) ((ViewGroup) AppHost.top().findViewById(android.R.id.content)).getChildAt(0);
        ((SaboEqBridge) shadowOf(page).getJavascriptInterface("SaboEq")).onPreset("Bass");
        AppHost.command("back");
        AppHost.pump(300);
        TaldaTroService.mixBuffer = new byte[1280];
        TaldaTroService.bufferReady = true;
        TaldaTroService.mixActive = true;
        AppHost.command("tap mic_button");
        AppHost.pump(500);
        assertTrue(peak(frame(bob)) > 9000); // the tone's peak is 8000

        // the mic button mutes: the room hears silence and the button shows its slash
        View micToggle = AppHost.top().getWindow().getDecorView().findViewWithTag("sabKaraokeBtn");
        AppHost.command("tap Karaoke");
        AppHost.pump(300);
        assertNotNull(micToggle.getBackground());
        int n = 0;
        while (peak(frame(bob)) > 0) assertTrue(++n < 200);
        AppHost.command("tap Karaoke");
        AppHost.pump(300);
        assertNull(micToggle.getBackground());

        // a voice preset: what follows is no longer a plain sine
        AppHost.command("menu Voice effects");
        AppHost.command("tap Kalın");
        AppHost.command("tap Tamam");
        for (n = 0; sine(frame(bob)); ) assertTrue(++n < 200);
        TaldaTroService.mixActive = false;
        bob.close();
        AppHost.chat.stop();
        AppHost.query.stop();
    }

    static short[] frame(RawClient bob) throws Exception {
        byte[] b = VoiceRelayTest.pcm(bob.await(41, m -> true).f[0]);
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
        return s;
    }

    static int peak(short[] s) {
        int p = 0;
        for (short x : s) p = Math.max(p, Math.abs(x));
        return p;
    }

    /** A 440 Hz sine (or silence) keeps x[i-1] + x[i+1] = 2 cos(w) x[i]. */
    static boolean sine(short[] s) {
        double c = 2 * Math.cos(2 * Math.PI * 440 / 16000);
        for (int i = 1; i + 1 < s.length; i++) if (Math.abs(s[i - 1] + s[i + 1] - c * s[i]) > 4) return false;
        return true;
    }
}
