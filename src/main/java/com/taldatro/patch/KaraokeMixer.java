package com.taldatro.patch;

/**
 * Karaoke mikser — sesli konuşmayı algıladığında müziği kıs, sessizde yavaş yükselt.
 * Mikrofon bufferı + müzik bufferını PCM seviyesinde karıştırır.
 */
public class KaraokeMixer {

    /**
     * Mikrofon sesiyle müzik sesini karıştır. Sonuç ilk byte dizisine yazılır.
     *
     * @param micBuf   Mikrofon ses verisi (karıştırma sonucu buraya yazılır)
     * @param musicBuf Müzik ses verisi (karıştırılacak)
     * @param currentDuckVol Mevcut ses kısma seviyesi (0.0-1.0)
     * @return Güncellenmiş ses kısma seviyesi
     */
    public static float mix(byte[] micBuf, byte[] musicBuf, float currentDuckVol) {
        // Mikrofon seviyesini ölç
        int sumAmp = 0;
        // Reads exactly 640 16-bit little-endian samples (1280 bytes) from each buffer, so both
        // buffers must hold at least 1280 bytes or this throws. sumAmp holds a sum of absolute
        // values; dividing by 640 gives the mean level.
        for (int i = 0; i < 640; i++) {
            int micSample = (micBuf[i * 2] & 0xFF) | (micBuf[i * 2 + 1] << 8);
            // Negating -32768 gives 32768, which still fits in an int, so this cannot overflow.
            if (micSample < 0) micSample = -micSample;
            sumAmp += micSample;
        }
        float avgAmp = sumAmp / 640.0f;

        // Konuşma algılandı mı? (eşik: 1000)
        // Konuşma algılanınca HIZLI kıs (%15/adım), sessizde YAVAŞ yükselt (%5/adım)
        if (avgAmp >= 1000.0f) {
            // Each 640-sample block moves 15% of the remaining gap toward the target. With a
            // target of 0.4, the level goes 1.0 → 0.91 → 0.8335.
            float diff = TaldaTroService.karaokeDuckTarget - currentDuckVol;
            currentDuckVol = currentDuckVol + diff * 0.15f;
        } else {
            // Recovery toward 1.0 takes 5% of the gap per block, so 0.4 → 0.43 → 0.4585. Release
            // is therefore about three times slower than the duck.
            float diff = 1.0f - currentDuckVol;
            currentDuckVol = currentDuckVol + diff * 0.05f;
        }

        // Klamp
        if (currentDuckVol > 1.0f) currentDuckVol = 1.0f;
        // Written as !(x >= 0) so that NaN is also clamped to 0.
        if (!(currentDuckVol >= 0.0f)) currentDuckVol = 0.0f;

        // Karıştır
        for (int i = 0; i < 640; i++) {
            int offset = i * 2;
            int micSample = (micBuf[offset] & 0xFF) | (micBuf[offset + 1] << 8);
            int musicSample = (musicBuf[offset] & 0xFF) | (musicBuf[offset + 1] << 8);
            // The mic sample keeps full level and only music is scaled. The sum is clipped to the
            // 16-bit range before it is written back.
            int mixed = micSample + (int)(musicSample * currentDuckVol);
            if (mixed < -32768) mixed = -32768;
            if (mixed > 32767) mixed = 32767;
            micBuf[offset] = (byte)(mixed & 0xFF);
            micBuf[offset + 1] = (byte)(mixed >> 8);
        }

        return currentDuckVol;
    }
}
