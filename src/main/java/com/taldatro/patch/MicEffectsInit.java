package com.taldatro.patch;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * Mikrofon efektleri ve mikrofon buffer'ına müzik karıştırma yardımcıları.
 */
public class MicEffectsInit {

    public static boolean initialized = false;
    // Kept until reset(), so the effects stay on while the mic records and are released after it.
    private static AudioEffect aec, agc, ns;

    /**
     * Mikrofon oturumunda yankı iptalini açar, otomatik kazanç kontrolünü ve
     * gürültü bastırmayı kapatır. Yalnızca ilk çağrıda çalışır.
     * 
     * @param micRecorder mikrofonun AudioRecord'u
     */
    public static void init(AudioRecord micRecorder) {
        // The flag is set before any effect is created, so a failure below is not retried until
        // reset() is called.
        if (initialized) return;
        initialized = true;

        // The effects attach to this recorder's audio session, so they only change audio from this
        // AudioRecord.
        int sessionId = micRecorder.getAudioSessionId();
        
        // EKO İPTAL — AcousticEchoCanceler
        if (AcousticEchoCanceler.isAvailable()) {
            // create() can return null even when isAvailable() is true; each effect is skipped in
            // that case.
            aec = AcousticEchoCanceler.create(sessionId);
            if (aec != null) {
                aec.setEnabled(true);
            }
        }
        // OTOMATİK KAZANÇ KONTROLÜ — devre dışı
        if (AutomaticGainControl.isAvailable()) {
            agc = AutomaticGainControl.create(sessionId);
            if (agc != null) {
                agc.setEnabled(false);
            }
        }
        // GÜRÜLTÜ SUSTURMA — devre dışı
        if (NoiseSuppressor.isAvailable()) {
            ns = NoiseSuppressor.create(sessionId);
            if (ns != null) {
                ns.setEnabled(false);
            }
        }
    }

    /** Efektleri bırakır ve başlatma bayrağını sıfırlar; sonraki init() efektleri yeniden kurar. */
    public static void reset() {
        for (AudioEffect fx : new AudioEffect[]{aec, agc, ns}) {
            if (fx != null) fx.release();
        }
        aec = agc = ns = null;
        initialized = false;
    }

    /**
     * Buffer'daki sesi çarpan kadar büyütür (signed 16-bit little-endian).
     * 
     * @param buf buffer
     * @param count örnek sayısı (16-bit)
     * @param multiplier çarpan
     */
    public static void boost(byte[] buf, int count, int multiplier) {
        for (int i = 0; i < count; i++) {
            int lo = buf[i * 2] & 0xFF;
            int hi = buf[i * 2 + 1]; // signed byte → üst byte (işaret genişletilir)
            int sample = (hi << 8) | lo; // signed 16-bit (little-endian: lo + hi<<8)
            // count is in samples, so buf needs 2*count bytes. Results are clipped, for example
            // 20000 × 2 = 40000 becomes 32767.
            sample = sample * multiplier;
            if (sample < -32768) sample = -32768;
            if (sample > 32767) sample = 32767;
            buf[i * 2] = (byte)(sample & 0xFF);
            buf[i * 2 + 1] = (byte)(sample >> 8);
        }
    }

    /** Hazır müzik buffer'ını mikrofon buffer'ına yazar veya karıştırır.
     *  Döner: buffer değiştirildiyse true, dokunulmadıysa false. */
    public static boolean applyMixBuffer(byte[] micBuf) {
        // Mikrofon sessize alınmışsa buffer'ı tamamen sıfırla
        if (MicWaveView.micMuted) {
            // A muted mic always sends silence and returns before any music is mixed in.
            for (int i = 0, cnt = micBuf.length; i < cnt; ++i) {
                micBuf[i] = 0;
            }
            return true;
        }
        // Karıştırılacak müzik buffer'ı hazır değilse
        if (!TaldaTroService.mixActive || TaldaTroService.mixPaused || !TaldaTroService.bufferReady) {
            // Mikser aktif ve karaoke kapalıysa mikrofonu sustur
            if (TaldaTroService.mixActive && !TaldaTroService.karaokeMode) {
                for (int i = 0, cnt = micBuf.length; i < cnt; ++i) {
                    micBuf[i] = 0;
                }
                return true;
            }
            // false means the buffer was left exactly as recorded.
            return false;
        }
        if (TaldaTroService.karaokeMode) {
            if (TaldaTroService.mixBuffer != null) {
                float newVol = KaraokeMixer.mix(micBuf, TaldaTroService.mixBuffer, TaldaTroService.karaokeDuckVol);
                TaldaTroService.setDuckVolume(newVol);
            }
        } else {
            // Karaoke kapalı — mikrofon yerine yalnızca müzik
            if (TaldaTroService.mixBuffer != null) {
                // Copies exactly 1280 bytes (640 samples), so both arrays must be at least that
                // long.
                System.arraycopy(TaldaTroService.mixBuffer, 0, micBuf, 0, 1280);
            }
        }
        // Buffer tüketildi — sıradakini bekle
        TaldaTroService.bufferReady = false;
        // EQ uygula
        SaboEqProcessor.process(micBuf, 640);
        return true;
    }
}
