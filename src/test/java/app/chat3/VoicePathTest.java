/*
 * Drives MicRecorder and AudioPlayer through turns on the mic. A recorder that is stopped and
 * started again must run exactly one capture thread, and that thread must end once micState
 * changes. A player that was stopped must still play audio queued later.
 */
package app.chat3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/** The speaker's and the listener's ends across turns on the mic. */
@RunWith(RobolectricTestRunner.class)
public class VoicePathTest {
    /**
     * Capture threads are found by the name "MicRecorder" across all live threads, so a capture
     * left running by an earlier test would be counted too.
     */
    static long captureThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MicRecorder") && t.isAlive()).count();
    }

    @Test
    public void aRestartedRecorderCapturesOnceAndStopsWhenTheTurnEnds() throws Exception {
        AppHost.microphone();
        AppGlobals.socketClient = null;
        AppGlobals.currentUser = null; // a capture left by another test ends
        Thread.sleep(100);
        AppGlobals.currentUser = new ChatUser();
        AppGlobals.currentUser.micState = 1;
        // micState 1 at this point lets the capture run.
        MicRecorder mic = new MicRecorder(RuntimeEnvironment.getApplication(), 100);
        mic.startRecording();
        Thread.sleep(100);
        mic.stopRecording(); // as CommandHandler does when the turn is given again
        mic.startRecording();
        Thread.sleep(200);
        // Exactly one thread shows that the restart did not leave the first capture running next
        // to the new one.
        assertEquals(1, captureThreads());
        AppGlobals.currentUser.micState = 6010; // the server took the mic back
        Thread.sleep(200);
        assertEquals(0, captureThreads());
        AppGlobals.currentUser = null;
    }

    @Test
    public void aStoppedPlayerPlaysTheSpeakersNextTurn() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The shadow AudioTrack calls this from the player's thread, so writes and the final read
        // both lock on played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) { played.write(data, 0, data.length); }
        });
        AudioPlayer player = new AudioPlayer();
        player.micKey = 100;
        player.start();
        player.stopPlayback(); // the speaker left the mic
        byte[] pcm = {1, 2, 3, 4};
        // The frame begins with 100, the player's micKey, and carries the PCM bytes as Base64
        // followed by "#16000".
        player.enqueue("100UID" + Base64.encodeToString(pcm, Base64.NO_WRAP) + "#16000");
        player.playQueued();
        // This waits up to 50 × 20 ms, one second, for all four bytes to be played.
        for (int i = 0; i < 50 && played.size() < pcm.length; i++) Thread.sleep(20);
        synchronized (played) { assertArrayEquals(pcm, played.toByteArray()); }
    }
}
