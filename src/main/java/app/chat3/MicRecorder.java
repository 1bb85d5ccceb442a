package app.chat3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;

import app.chat.MessageType;
import app.chat.SocketClient;

import com.taldatro.patch.MicEffectsInit;
import com.taldatro.patch.MicWaveView;
import com.taldatro.patch.SaboVoiceFX;

/**
 * Captures the microphone while the user holds the mic and sends it to the room as Audio
 * messages. Audio is 16 kHz mono 16-bit little-endian PCM, read 1280 bytes (40 ms) at a time;
 * each read gets the voice effects, the music mix of the add-on and the level meter before it is
 * sent.
 */
public class MicRecorder {
    public static final int SAMPLE_RATE = 16000;
    public static final int FRAME_BYTES = 1280;

    private final Context context;
    private final int micKey;
    private volatile boolean recording = false;
    private volatile Thread thread;

    /**
     * @param micKey the user's mic key, which the listeners' AudioPlayer is keyed by
     */
    public MicRecorder(Context context, int micKey) {
        this.context = context;
        this.micKey = micKey;
    }

    /** Starts the capture thread; without the RECORD_AUDIO permission it asks for it instead. */
    public void startRecording() {
        if (recording) return;
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return;
        }
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                captureLoop();
            }
        }, "MicRecorder");
        thread.start();
    }

    /** Ends the capture loop after its current read. */
    public void stopRecording() {
        recording = false;
    }

    private void captureLoop() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_BYTES * 4));
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            recording = false;
            return;
        }
        byte[] buf = new byte[FRAME_BYTES];
        try {
            MicEffectsInit.init(recorder);
            recorder.startRecording();
            MicWaveView.setActive(true);
            // A thread left over from before a stop and restart ends after its read; so does the
            // loop once the own user has left the mic.
            while (recording && thread == Thread.currentThread() && AppGlobals.currentUser != null
                    && AppGlobals.currentUser.micState == 1 && readFully(recorder, buf)) {
                SaboVoiceFX.process(buf);
                MicEffectsInit.applyMixBuffer(buf);
                MicWaveView.updateAmplitude(buf, FRAME_BYTES);
                sendFrame(micKey, buf, FRAME_BYTES);
            }
        } finally {
            if (thread == Thread.currentThread()) {
                recording = false;
                MicWaveView.setActive(false);
            }
            recorder.stop();
            recorder.release();
            // The effects belong to this recorder's session; the next recorder gets its own.
            MicEffectsInit.reset();
        }
    }

    /** Fills buf from the recorder; false when the recorder reports an error. */
    public static boolean readFully(AudioRecord recorder, byte[] buf) {
        int filled = 0;
        while (filled < buf.length) {
            int n = recorder.read(buf, filled, buf.length - filled);
            if (n < 0) return false;
            filled += n;
        }
        return true;
    }

    /**
     * Sends pcm[0..len) as one Audio message in the frame format SocketClient reads:
     * "&lt;micKey&gt;UID&lt;Base64 PCM&gt;|END|#&lt;sample rate&gt;".
     */
    public static void sendFrame(int micKey, byte[] pcm, int len) {
        SocketClient client = AppGlobals.socketClient;
        if (client == null) return;
        String data = Base64.encodeToString(pcm, 0, len, Base64.NO_WRAP);
        client.sendCommand(MessageType.Audio, new String[]{micKey + "UID" + data + "|END|#" + SAMPLE_RATE});
    }
}
