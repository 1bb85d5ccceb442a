package audio;

/**
 * The PCM format of the room's voice stream as the chat client configures it: an AudioFormat
 * encoding, the sample rate in Hz, the channel count and the byte order.
 */
public class AudioDecoder {
    public int encoding;
    public int sampleRate;
    public int channels;
    public boolean bigEndian;

    public void configure(int encoding, int sampleRate, int channels, boolean bigEndian) {
        this.encoding = encoding;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bigEndian = bigEndian;
    }
}
