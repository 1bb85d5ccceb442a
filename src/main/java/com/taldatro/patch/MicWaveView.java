package com.taldatro.patch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * MicWaveView — mic sesi oynatılırken sesi takip eden küçük ekolayzer.
 *
 * Tasarım:
 *  - 30 adet dikey bar
 *  - Ses seviyesine göre renk kodu (yeşil → sarı → kırmızı)
 *  - Smooth (easing) amplitud — zıplanti değil, yumuşak geçiş
 *  - micMuted bayrağı → barlar söner
 *  - setActive(false) → gizlenir
 *
 * Durum MainLooper üzerinden güncellenir; callback'ler post() ile main thread'e atlar.
 */
public class MicWaveView extends View {

    // ── Singleton handle ──────────────────────────────────────────────────────
    public static MicWaveView sInstance;
    public static volatile boolean sActive = false;
    public static volatile float   sAmplitude = 0f;   // 0.0 → 1.0
    public static boolean          micMuted   = false; // true → sönük

    // ── İç değerler ───────────────────────────────────────────────────────────
    private float  displayAmplitude = 0f;   // smooth edilmiş değer (sadece UI thread)
    public float dp;

    // ── Renkler ───────────────────────────────────────────────────────────────
    private int colorBg     = Color.parseColor("#CC000000");
    private int colorGreen  = Color.parseColor("#FF00E676");
    private int colorYellow = Color.parseColor("#FFFFEB3B");
    private int colorRed    = Color.parseColor("#FFFF1744");
    private int colorDim    = Color.parseColor("#55334444");

    private static final int BAR_COUNT = 30;

    private Paint paint;

    public MicWaveView(Context context) {
        super(context);
        // The most recently constructed view becomes the target of the static calls.
        sInstance = this;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        dp = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(android.view.View.GONE);
    }

    // ── Görünürlük kontrolü ───────────────────────────────────────────────────

    /** Mikrofon başladığında/durduğu zaman çağrılır (herhangi bir thread'den). */
    public static void setActive(final boolean on) {
        // Stored before the instance check, so a view created later still reads the current state.
        sActive = on;
        if (sInstance == null) return;
        if (on) {
            micMuted = false;
            // Turning on also clears mute. Posting hops to the main thread because callers may run
            // on any thread.
            new Handler(Looper.getMainLooper()).post(new MicWaveShowRunnable(sInstance));
        } else {
            new Handler(Looper.getMainLooper()).post(new MicWaveHideRunnable(sInstance));
        }
    }

    /** Mute durumu değişince çağrılır. */
    public static void setMicMuted(final boolean muted) {
        micMuted = muted;
        if (sInstance != null) {
            sInstance.postInvalidate();
        }
    }

    /** Mikrofon PCM buffer'ından tepe (peak) amplitudu hesaplar. */
    public static void updateAmplitude(byte[] buf, int len) {
        int max = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            // A little-endian 16-bit sample; the signed high byte carries the sign. An odd len
            // ignores the last byte.
            int s = (buf[i] & 0xFF) | (buf[i + 1] << 8);
            if (s < 0) s = -s;
            if (s > max) max = s;
        }
        // A sample of -32768 gives 32768, so the result reaches exactly 1.0.
        sAmplitude = max / 32768f;
    }

    // ── Çizim ─────────────────────────────────────────────────────────────────

    @Override
    protected void onDraw(Canvas canvas) {
        // Muting zeroes both values, so the bars go dark at once instead of easing down.
        if (micMuted) {
            sAmplitude = 0f;
            displayAmplitude = 0f;
        }
        // Each frame moves a quarter of the way toward target. From 0 toward 1 it reads 0.25, then
        // 0.4375.
        float target = sActive ? sAmplitude : 0f;
        // Smooth easing (yumuşak iniş / yükseliş)
        displayAmplitude = displayAmplitude * 0.75f + target * 0.25f;

        int h = getHeight();
        float barW = 3 * dp;
        float gap  = 2 * dp;
        float x    = 4;

        canvas.drawColor(colorBg);

        // Barlar
        int activeBars = (int)(displayAmplitude * BAR_COUNT);
        // The level shows as how many bars are lit. Amplitude 0.5 lights 15 green bars; yellow
        // needs about 0.64 and red about 0.84.
        for (int i = 0; i < BAR_COUNT; i++) {
            if (i < activeBars) {
                if (i < 18) {
                    paint.setColor(colorGreen);
                } else if (i < 24) {
                    paint.setColor(colorYellow);
                } else {
                    paint.setColor(colorRed);
                }
            } else {
                paint.setColor(colorDim);
            }
            // Every bar spans the full height minus 3 px at top and bottom; only color carries the
            // level.
            canvas.drawRect(x, 3, x + barW, h - 3, paint);
            x += barW + gap;
        }

        // Animasyon devam — aktifken ya da barlar sönene kadar
        if (sActive || displayAmplitude >= 0.0078125f) {
            // This gives roughly 20 frames per second. After stopping, a full level falls below
            // 1/128 in about 17 frames.
            postInvalidateDelayed(50);
        }
    }
}
