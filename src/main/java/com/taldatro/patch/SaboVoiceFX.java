/*
 * Applies effects in place to 16-bit little-endian PCM: an optional pitch shift first, then an
 * optional four-tap echo, each working sample by sample on the same byte array. All state is
 * static. The pitch shifter keeps a 1024-sample ring and a read phase, and the echo keeps a
 * 16384-sample ring and a write position; both carry across calls, so consecutive buffers join
 * smoothly. The dialog sets the flags and the ratio through the setters, and init resets both
 * rings and their positions. Because pitch runs before echo, the echoes repeat the shifted voice.
 */
package com.taldatro.patch;

public class SaboVoiceFX {
    
    public static boolean enabled = false;
    public static boolean pitchEnabled = false;
    /**
     * A ratio of exactly 1.0 skips the pitch stage even when pitchEnabled is true.
     */
    public static float pitchRatio = 1.0f; // 0.5x - 2.0x
    
    // --- Echo (Yankı) Verileri ---
    public static short[] echoBuffer;
    /**
     * The next write slot in echoBuffer, kept in 0..16383 by masking, which works because the ring
     * length is a power of two.
     */
    public static int echoPos = 0;
    
    // --- Pitch Shifter Verileri ---
    private static short[] pitchBuffer = new short[1024];
    private static int pitchWritePos = 0;
    /**
     * The delay in samples between the write head and the first read head, kept in [0,
     * windowSize).
     */
    private static float pitchPhase = 0.0f;
    private static final int BUFFER_SIZE = 1024;

    /**
     * Replaces both rings with zeroed arrays, so calling this mid-stream clears the echo tail and
     * the pitch history for the buffers that follow.
     */
    public static void init() {
        echoPos = 0;
        echoBuffer = new short[16384];
        
        pitchWritePos = 0;
        pitchPhase = 0.0f;
        pitchBuffer = new short[1024];
    }
    
    public static void setEnabled(boolean e) {
        enabled = e;
    }
    
    public static void setPitchEnabled(boolean e) {
        pitchEnabled = e;
    }
    
    public static void setPitchRatio(float ratio) {
        pitchRatio = ratio;
    }

    // Ses perdesi ve eko efektlerini uygular
    public static void process(byte[] bytes) {
        if (pitchEnabled && pitchRatio != 1.0f) {
            pitchShift(bytes);
        }
        if (enabled) {
            applyEcho(bytes);
        }
    }
    
    // --- SES PERDESİNİ (Pitch Shifting) DEĞİŞTİRME ALGORİTMASI ---
    private static void pitchShift(byte[] data) {
        if (pitchBuffer == null) pitchBuffer = new short[BUFFER_SIZE];
        
        // Only whole samples are processed, so a trailing odd byte is left untouched.
        int numSamples = data.length / 2;
        float ratio = pitchRatio;
        
        // Pencere boyutunu seçili perdeye göre ayarla
        float windowSize = 384.0f;
        // Smaller windows are used for higher ratios: 1.5 gives 256, 1.2 gives 320, 0.7 gives 512,
        // and values such as 0.85 keep 384.
        if (ratio >= 1.30f) windowSize = 256.0f;
        else if (ratio >= 1.10f) windowSize = 320.0f;
        else if (ratio <= 0.75f) windowSize = 512.0f;
        
        float halfWindow = windowSize / 2.0f;
        
        // Fazı pencere aralığına getir
        if (pitchPhase >= windowSize || pitchPhase < 0) {
            // The window can shrink between calls when the ratio changes, so the phase is wrapped
            // again: a phase of 400 left over from a 512 window becomes 400 % 256 = 144.
            pitchPhase = pitchPhase % windowSize;
            if (pitchPhase < 0) pitchPhase += windowSize;
        }
        
        for (int i = 0; i < numSamples; i++) {
            int byteIdx = i * 2;
            // The low byte is masked to 0..255 and the high byte is sign-extended by the shift,
            // which yields the signed 16-bit value.
            short sample = (short) ((data[byteIdx] & 0xFF) | (data[byteIdx + 1] << 8));
            
            // Döngüsel buffer'a yaz
            pitchBuffer[pitchWritePos] = sample;
            
            float phase1 = pitchPhase;
            // The second read head trails by half a window, so it carries full weight at the
            // moment the first head wraps and its weight falls to zero.
            float phase2 = pitchPhase + halfWindow;
            if (phase2 >= windowSize) phase2 -= windowSize;
            
            // The read position is the write position minus the phase, wrapped around the ring; it
            // stays a float so that fractional delays can be interpolated. For example, write 10
            // and phase 20.5 give 1013.5.
            float delay1 = pitchWritePos - phase1;
            if (delay1 < 0) delay1 += BUFFER_SIZE;
            
            float delay2 = pitchWritePos - phase2;
            if (delay2 < 0) delay2 += BUFFER_SIZE;
            
            // İki lineer interpolasyondan (Linear Interpolation) ses çek
            float out1 = getInterpolatedSample(delay1);
            float out2 = getInterpolatedSample(delay2);
            
            // Lineer Crossfade
            float weight1;
            // This is a triangular weight: 0 at phase 0 and at windowSize, and 1 at halfWindow.
            // With a window of 256, phase 64 gives 0.5, and the second head at 192 also sits at
            // 0.5 on its own triangle, so 1 - weight1 matches it.
            if (phase1 < halfWindow) {
                weight1 = phase1 / halfWindow;
            } else {
                weight1 = (windowSize - phase1) / halfWindow;
            }
            float weight2 = 1.0f - weight1;
            
            float finalSample = (out1 * weight1) + (out2 * weight2);
            
            // Each input is a short and the two weights sum to 1, so the blend stays inside the
            // 16-bit range; the cast truncates toward zero.
            short outShort = (short) finalSample;
            data[byteIdx] = (byte) (outShort & 0xFF);
            data[byteIdx + 1] = (byte) ((outShort >> 8) & 0xFF);
            
            // The write head advances only after the read, so the current sample is already in the
            // ring when the phase is 0.
            pitchWritePos = (pitchWritePos + 1) % BUFFER_SIZE;
            
            // Faz kaydır
            pitchPhase += (1.0f - ratio);
            // The phase moves by 1 - ratio on every sample. At a ratio of 1.5 it drops by 0.5 per
            // sample, so the read heads gain on the writer and the pitch rises; at 0.7 it grows by
            // 0.3 and the pitch falls. Wrapping keeps it inside the window, and the crossfade
            // hides the jump.
            if (pitchPhase >= windowSize) {
                pitchPhase -= windowSize;
            } else if (pitchPhase < 0) {
                pitchPhase += windowSize;
            }
        }
    }
    
    private static float getInterpolatedSample(float delaySamples) {
        // The integer part picks the older sample and the fraction sets how far to blend toward
        // the next one; for example, s1=100, s2=200 and frac 0.25 give 125.
        int idx1 = (int) delaySamples;
        float frac = delaySamples - idx1;
        // A delay a hair under the ring's length rounds up to it in float: it wraps to 0.
        idx1 %= BUFFER_SIZE;
        int idx2 = idx1 + 1;
        if (idx2 >= BUFFER_SIZE) idx2 = 0;
        
        short s1 = pitchBuffer[idx1];
        short s2 = pitchBuffer[idx2];
        
        return s1 + frac * (s2 - s1);
    }

    // Eko / Yankı (Reverb) Algoritması
    private static void applyEcho(byte[] data) {
        // The lazy start-up calls init, which also resets the pitch ring and its phase.
        if (echoBuffer == null) {
            init(); 
        }

        // Adding an offset modulo 16384 reads the sample written 16384 minus that offset samples
        // ago, so the taps look 4480, 8960, 13440 and 800 samples back.
        int delay1 = 11904;
        int delay2 = 7424;
        int delay3 = 2944;
        int delay4 = 15584;

        int len = data.length / 2;

        for (int i = 0; i < len; i++) {
            int idx = i * 2;
            short sample = (short) ((data[idx] & 0xFF) | (data[idx + 1] << 8));

            int idx1 = (echoPos + delay1) & 16383;
            int idx2 = (echoPos + delay2) & 16383;
            int idx3 = (echoPos + delay3) & 16383;
            int idx4 = (echoPos + delay4) & 16383;

            short echo1 = echoBuffer[idx1];
            short echo2 = echoBuffer[idx2];
            short echo3 = echoBuffer[idx3];
            short echo4 = echoBuffer[idx4];

            echoBuffer[echoPos] = sample;
            echoPos = (echoPos + 1) & 16383;

            // The arithmetic shifts act as gains of 1/4, 1/16, 1/64 and 1/16. The sum is an int,
            // so it cannot wrap before the clamp.
            int out = sample
                    + (echo1 >> 2)
                    + (echo2 >> 4)
                    + (echo3 >> 6)
                    + (echo4 >> 4);

            // For example, a sample of 30000 plus 20000 >> 2 = 5000 gives 35000, which is clamped
            // to 32767.
            if (out > 32767) out = 32767;
            else if (out < -32768) out = -32768;

            short outShort = (short) out;
            data[idx] = (byte) (outShort & 0xFF);
            data[idx + 1] = (byte) ((outShort >> 8) & 0xFF);
        }
    }
}
