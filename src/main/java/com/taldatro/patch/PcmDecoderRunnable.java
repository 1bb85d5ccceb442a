/*
 * run polls MediaCodec without blocking and passes each decoded chunk to accumulateAndFlush. That
 * method gathers rawNeeded source bytes per block and calls downsample, which resamples, applies
 * mixVolume and publishes the block in mixBuffer. Each block is handed over by setting bufferReady
 * and waiting until it is cleared again. Decoding stops once mixActive goes false or a newer
 * decoder changes decoderGeneration.
 */
package com.taldatro.patch;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Decodes the first audio track into 640-sample 16-bit chunks and hands each to the mixer through
 * static fields on TaldaTroService.
 */
public class PcmDecoderRunnable implements Runnable {

    private TaldaTroService svc;
    private String uriStr;

    // Accumulator
    public byte[] rawBuf;
    public int rawPos;
    public int rawNeeded;
    private int byteStep;
    // The start this decoder belongs to; a later start makes it stop, even though mixActive is set again.
    private final int generation = TaldaTroService.decoderGeneration;

    public PcmDecoderRunnable(TaldaTroService s, String uri) {
        svc = s;
        uriStr = uri;
        byteStep = 2; // varsayılan
        rawBuf = new byte[16384];
        rawPos = 0;
        rawNeeded = 1280; // 640 * 2
    }

    /** Decode çıktısını biriktirir ve 640 örnekli gruplara bölüp mixBuffer'a yazar */
    public void accumulateAndFlush(byte[] data) {
        try {
            int dl = data.length;
            // If the chunk does not fit after the held bytes, those bytes are dropped. A chunk
            // larger than 16384 bytes makes the copy throw, and the catch ignores it.
            if (rawPos + dl > rawBuf.length) {
                // Buffer taşıyor — sıfırla
                rawPos = 0;
            }
            System.arraycopy(data, 0, rawBuf, rawPos, dl);
            rawPos += dl;

            int needed = rawNeeded;
            // Each pass takes exactly rawNeeded bytes, for example 7040 for 44.1 kHz stereo, and
            // shifts the leftovers to the front for the next call.
            while (rawPos >= needed && isCurrent()) {
                byte[] chunk = new byte[needed];
                System.arraycopy(rawBuf, 0, chunk, 0, needed);
                downsample(chunk, byteStep);
                int rem = rawPos - needed;
                if (rem > 0) {
                    System.arraycopy(rawBuf, needed, rawBuf, 0, rem);
                }
                rawPos = Math.max(0, rem);
                // The block is already in mixBuffer, so this thread now sleeps in 1 ms steps until
                // bufferReady is cleared or the decoder is no longer current.
                TaldaTroService.bufferReady = true;
                // Karıştırıcı buffer'ı tüketene kadar bekle
                while (TaldaTroService.bufferReady && isCurrent()) {
                    doSleep();
                }
            }
        } catch (Exception e) {}
    }

    private boolean isCurrent() {
        // True only while mixing is on and no newer decoder has started since this one was
        // constructed.
        return TaldaTroService.mixActive && generation == TaldaTroService.decoderGeneration;
    }

    /** Downsample + normalize + write to mixBuffer */
    public static void downsample(byte[] pcm, int byteStep) {
        byte[] out = new byte[1280]; // 640 * 2
        // Paused or muted playback still publishes a block of all-zero samples, so the handoff
        // continues with silence.
        if (TaldaTroService.mixPaused || TaldaTroService.mixMuted) {
            // silence — out zaten sifir
        } else {
            int srcLen = pcm.length;
            int step = byteStep > 0 ? byteStep : 11; // 44100*2/8000 = 11
            int srcPos = 0;
            for (int i = 0; i < 1280; i += 2) {
                if (srcPos + step > srcLen) break;

                // Sample-aligned fractional position (4-byte stereo frame boundary)
                int sp4 = (srcPos >> 2) << 2;
                int frac2 = (srcPos & 3); // frac*4  (0..3)
                int sL = (pcm[sp4] & 0xff) | (pcm[sp4+1] << 8);
                int interp = sL;
                // The last frame of the chunk has no next frame, so its sample is used unblended.
                if (sp4 + 4 < srcLen) {
                    int sR = (pcm[sp4+4] & 0xff) | (pcm[sp4+5] << 8);
                    // Lineer interpolasyon: s + (sR-s)*frac2/4
                    interp = sL + ((sR - sL) * frac2 >> 2);
                }

                // Mix ses seviyesi uygula
                int vol = TaldaTroService.mixVolume;
                // mixVolume acts as a percentage: 150 with a sample of 30000 gives 45000, which
                // the clamp cuts to 32767.
                int val = (interp * vol) / 100;

                // Normalize: clamp to 16-bit signed range
                if (val > 32767) val = 32767;
                else if (val < -32768) val = -32768;

                out[i]   = (byte)(val & 0xff);
                out[i+1] = (byte)((val >> 8) & 0xff);
                srcPos += step;
            }
        }
        TaldaTroService.mixBuffer = out;
    }

    /** MediaCodec / MediaExtractor çağrıları için yardımcı metodlar (zaman aşımı her zaman 0) */
    public static int doDequeueIn(MediaCodec codec, int timeoutUs, int ignored) {
        // The zero timeout returns at once, giving a negative index when no buffer is free, so run
        // keeps polling.
        return codec.dequeueInputBuffer(0L);
    }

    public static int doDequeueOut(MediaCodec codec, MediaCodec.BufferInfo info, int timeoutUs, int ignored) {
        return codec.dequeueOutputBuffer(info, 0L);
    }

    public static void doQueue(MediaCodec codec, int idx, int size) {
        codec.queueInputBuffer(idx, 0, size, 0, 0);
    }

    public static void doSeek(MediaExtractor ext, int ms) {
        ext.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public static void doSleep() {
        try { Thread.sleep(1); } catch (Exception e) {}
    }

    @Override
    public void run() {
        String mime = null;
        MediaExtractor ex = null;
        MediaCodec codec = null;

        try {
            ex = new MediaExtractor();
            ex.setDataSource(uriStr);

            int si = -1;
            MediaFormat fm = null;
            for (int i = 0; i < ex.getTrackCount(); i++) {
                fm = ex.getTrackFormat(i);
                mime = fm.getString("mime");
                if (mime.startsWith("audio/")) { si = i; break; }
            }
            if (si < 0) { ex.release(); return; }

            ex.selectTrack(si);

            // Source sample rate/channels'tan byte adımını hesapla
            int srcRate = fm.getInteger("sample-rate");
            int srcCh = fm.getInteger("channel-count");
            // For 44100 Hz stereo, 88200 / 8000 gives a step of 11, and rawNeeded becomes 640 × 11
            // = 7040 bytes.
            int bstep = (srcRate * srcCh) / 8000;
            if (bstep <= 0) bstep = 2;
            this.byteStep = bstep;
            this.rawNeeded = 640 * bstep; // 640 hedef-örnek × adım
            this.rawPos = 0;

            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(fm, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();

            while (isCurrent()) {

                // A non-negative seekRequestMs is handed to performSeek before more input is
                // queued.
                int seekMs = TaldaTroService.seekRequestMs;
                if (seekMs >= 0) {
                    TaldaTroService.performSeek(ex, codec, seekMs);
                }

                int inIdx = doDequeueIn(codec, 0, 0);
                if (inIdx >= 0) {
                    ByteBuffer ib = codec.getInputBuffer(inIdx);
                    int sz = ex.readSampleData(ib, 0);
                    // A negative size marks end of input, and the mix is turned off unless a
                    // playlist advance is in progress.
                    if (sz < 0) {
                        TaldaTroService.onTrackComplete(svc);
                        if (!TaldaTroService.isPlaylistAdvancing) {
                            TaldaTroService.mixActive = false;
                        }
                        break;
                    } else {
                        doQueue(codec, inIdx, sz);
                        ex.advance();
                    }
                }

                int outIdx = doDequeueOut(codec, bi, 0, 0);
                if (outIdx >= 0) {
                    if (bi.size > 0) {
                        ByteBuffer ob = codec.getOutputBuffer(outIdx);
                        byte[] chunk = new byte[bi.size];
                        ob.get(chunk);
                        accumulateAndFlush(chunk);
                    }
                    codec.releaseOutputBuffer(outIdx, false);
                }
            }

            codec.stop();
            codec.release();
            ex.release();

        } catch (Exception e) {
            e.toString();
            if (codec != null) codec.release();
            if (ex != null) ex.release();
            // Any failure in setup or decoding stops the mix, unless a later track has started.
            if (generation == TaldaTroService.decoderGeneration) TaldaTroService.mixActive = false;
        }
    }
}
