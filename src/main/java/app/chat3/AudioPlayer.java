package app.chat3;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Base64;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the voice of one speaker on the mic. SocketClient hands it each Audio frame for its mic
 * key ("&lt;micKey&gt;UID&lt;Base64 PCM&gt;#&lt;sample rate&gt;", as MicRecorder sends it); the
 * frames are queued and a thread writes them to an AudioTrack in arrival order.
 */
public class AudioPlayer {
    /** The speaker's mic key. */
    public Integer micKey;
    /** The speaker's user key. */
    public String userKey;
    /** True when the speaker is on the ignore list: the frames are dropped. */
    public boolean ignored;

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean running = false;
    private volatile int sampleRate = MicRecorder.SAMPLE_RATE;
    private volatile Thread thread;

    /** Starts the playback thread. */
    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop();
            }
        }, "AudioPlayer-" + micKey);
        thread.start();
    }

    /** Decodes one frame and queues its samples; a malformed frame is skipped. */
    public void enqueue(String frame) {
        if (ignored) return;
        int uid = frame.indexOf("UID");
        int tail = frame.lastIndexOf('#');
        if (uid < 0 || tail < uid) return;
        try {
            sampleRate = Integer.parseInt(frame.substring(tail + 1));
            queue.offer(Base64.decode(frame.substring(uid + 3, tail), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            // not a frame of this format
        }
    }

    /** Plays what is queued, starting the thread again if the player was stopped. */
    public void playQueued() {
        if (!running) start();
    }

    /** Stops the thread and drops what is still queued. */
    public void stopPlayback() {
        running = false;
        queue.clear();
        if (thread != null) thread.interrupt();
    }

    private void playLoop() {
        AudioTrack track = null;
        try {
            // A thread left over from before a stop and restart ends as soon as it wakes.
            while (running && thread == Thread.currentThread()) {
                byte[] pcm = queue.take();
                if (track == null) {
                    int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, MicRecorder.FRAME_BYTES * 4), AudioTrack.MODE_STREAM);
                    track.play();
                }
                track.write(pcm, 0, pcm.length);
            }
        } catch (InterruptedException e) {
            // stopPlayback
        } finally {
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }
}
