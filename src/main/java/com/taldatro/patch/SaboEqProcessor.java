/*
 * Applies a five-band peaking equalizer in place to 16-bit little-endian PCM at an assumed 16 kHz
 * rate. setBandGain turns a dB gain into normalized biquad coefficients for one band. process runs
 * each sample through all five filters in series. The filter history lives in static arrays across
 * calls, so consecutive buffers continue one filter, and there is one shared equalizer per
 * process.
 */
package com.taldatro.patch;

public class SaboEqProcessor {

    public static final int BANDS = 5;
    public static final int SAMPLE_RATE = 16000;
    public static final float Q = 1.0f;

    /**
     * Centre frequencies in Hz; 7000 lies below the 8000 Hz Nyquist limit of the 16 kHz rate.
     */
    public static final int[] FREQS = {60, 230, 910, 3600, 7000};

    public static float[] b0 = new float[BANDS];
    public static float[] b1 = new float[BANDS];
    public static float[] b2 = new float[BANDS];
    public static float[] a1 = new float[BANDS];
    public static float[] a2 = new float[BANDS];

    /**
     * The previous two inputs (dx) and outputs (dy) of each band, kept between process calls.
     */
    public static float[] dx1 = new float[BANDS];
    public static float[] dx2 = new float[BANDS];
    public static float[] dy1 = new float[BANDS];
    public static float[] dy2 = new float[BANDS];

    public static float[] gains = new float[BANDS];
    public static boolean enabled = true;

    static {
        for (int i = 0; i < BANDS; i++) {
            b0[i] = 1f;
            b1[i] = 0f;
            b2[i] = 0f;
            a1[i] = 0f;
            a2[i] = 0f;
            gains[i] = 0f;
        }
    }

    public static void setBandGain(int band, float gainDb) {
        if (band < 0 || band >= BANDS) return;
        gains[band] = gainDb;

        // Below 0.1 dB the band gets identity coefficients, which process's early exit recognises.
        if (Math.abs(gainDb) < 0.1f) {
            b0[band] = 1f;
            b1[band] = 0f;
            b2[band] = 0f;
            a1[band] = 0f;
            a2[band] = 0f;
        } else {
            // A is the square root of the linear peak gain: at +6 dB, A = 10^(6/40) ≈ 1.41 and the
            // peak is A² ≈ 2.
            double A = Math.pow(10.0, gainDb / 40.0);
            // For band 0, w0 = 2π·60/16000 ≈ 0.0236 rad, so alpha ≈ 0.0118 with Q = 1.
            double w0 = 2.0 * Math.PI * FREQS[band] / SAMPLE_RATE;
            double sinW0 = Math.sin(w0);
            double cosW0 = Math.cos(w0);
            double alpha = sinW0 / (2.0 * Q);

            double b0 = 1.0 + alpha * A;
            double b1 = -2.0 * cosW0;
            double b2 = 1.0 - alpha * A;
            double a0 = 1.0 + alpha / A;
            double a1 = -2.0 * cosW0;
            double a2 = 1.0 - alpha / A;

            // Dividing by a0 lets process use the difference equation without an a0 term.
            SaboEqProcessor.b0[band] = (float)(b0 / a0);
            SaboEqProcessor.b1[band] = (float)(b1 / a0);
            SaboEqProcessor.b2[band] = (float)(b2 / a0);
            SaboEqProcessor.a1[band] = (float)(a1 / a0);
            SaboEqProcessor.a2[band] = (float)(a2 / a0);
        }

        // History is reset so samples filtered with the old coefficients are not fed into the new
        // ones.
        dx1[band] = dx2[band] = 0f;
        dy1[band] = dy2[band] = 0f;
    }

    public static void setAllBands(float[] newGains) {
        for (int i = 0; i < BANDS && i < newGains.length; i++) {
            setBandGain(i, newGains[i]);
        }
    }

    public static void process(byte[] buffer, int samples) {
        if (!enabled) return;
        boolean allZero = true;
        for (int b = 0; b < BANDS; b++) {
            // If every band holds identity coefficients, the buffer is left untouched and the
            // filter history does not advance.
            if (b0[b] != 1f || a1[b] != 0f) { 
                allZero = false; 
                break; 
            }
        }
        if (allZero) return;

        // The buffer must hold at least 2 × samples bytes.
        for (int i = 0; i < samples; i++) {
            int idx = i * 2;
            int low = buffer[idx] & 0xFF;
            // The low byte is masked to stop sign extension, and the signed high byte supplies the
            // sign: bytes 0x00, 0x80 give -32768.
            int high = buffer[idx + 1] << 8;
            short sample16 = (short)(low | high);

            // Float'a çevir (-1.0 .. 1.0)
            float val = sample16 / 32768.0f;

            // Band 0'dan 4'e seri filtre
            for (int b = 0; b < BANDS; b++) {
                float in0 = val;
                val = b0[b] * val
                    + b1[b] * dx1[b]
                    + b2[b] * dx2[b]
                    - a1[b] * dy1[b]
                    - a2[b] * dy2[b];

                dx2[b] = dx1[b];
                dx1[b] = in0;
                dy2[b] = dy1[b];
                dy1[b] = val;
            }

            // Float → 16bit clip
            int pcm = (int)(val * 32768.0f);
            if (pcm > 32767) pcm = 32767;
            if (pcm < -32768) pcm = -32768;

            buffer[idx] = (byte)(pcm & 0xFF);
            buffer[idx + 1] = (byte)((pcm >> 8) & 0xFF);
        }
    }
}
