/*
 * Polls playback position and duration on the main thread and hands them to
 * SaboMiniPlayerView.updateProgress. start posts the first run at once, and each run posts a fresh
 * instance 500 ms later. The chain ends when stop clears running or when no mix is active.
 */
package com.taldatro.patch;

import android.os.Handler;
import android.os.Looper;

public class SaboProgressUpdater implements Runnable {
    public static Handler handler;
    public static boolean running = false;

    public static void start() {
        running = true;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new SaboProgressUpdater(), 0);
    }

    public static void stop() {
        running = false;
    }

    public void run() {
        if (!running) return;
        if (!TaldaTroService.mixActive) return;
        int pos = TaldaTroService.getPositionMs();
        int dur = TaldaTroService.getDurationMs();
        SaboMiniPlayerView.updateProgress(pos, dur);
        if (handler != null) {
            handler.postDelayed(new SaboProgressUpdater(), 500);
        }
    }
}
