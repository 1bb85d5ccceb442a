package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import standin.WebStandIn;

/**
 * The phone's media for the host: its extractor reads WAV (RIFF, 16-bit PCM) from a file or a URL,
 * as a device reads its formats, and hands the PCM to MediaCodec (whose Robolectric default copies
 * it through, a raw decoder); MediaPlayer gets each sound's length; the Music folder holds two songs.
 * A test or run names this shadow in @Config(shadows = MediaDevice.class) and calls install().
 */
@Implements(MediaExtractor.class)
public class MediaDevice extends ShadowMediaExtractor {

    @Implementation
    protected void setDataSource(String path) {
        byte[] wav = read(path);
        if (wav != null) {
            ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", b.getInt(24), b.getShort(22)),
                    Arrays.copyOfRange(wav, 44, wav.length));
        }
        super.setDataSource(path);
    }

    static byte[] read(String path) {
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
            byte[] wav = in.readAllBytes();
            return wav.length > 44 && new String(wav, 0, 4).equals("RIFF") ? wav : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void install() throws IOException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            byte[] wav = read(ReflectionHelpers.getField(source, "dataSource"));
            int bytesPerSecond = wav == null ? 0 : ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            return wav == null ? null : new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / bytesPerSecond), 0);
        });
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Files.write(new File(music, "Morning tone.wav").toPath(), WebStandIn.tone(2, 330));
        Files.write(new File(music, "Evening tone.wav").toPath(), WebStandIn.tone(3, 440));
    }
}
