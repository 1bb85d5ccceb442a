/*
 * Waits 80 ms on the thread that runs it, then starts the given player only if it is non-null and
 * mixing is still active, swallowing any exception.
 */
package com.taldatro.patch;

import android.media.MediaPlayer;

public class DelayedPlayerStartRunnable implements Runnable {
        private MediaPlayer p;

        public DelayedPlayerStartRunnable(MediaPlayer p) {
            this.p = p;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(80);
                if (p != null && TaldaTroService.mixActive) {
                    p.start();
                }
            } catch (Exception ignored) {}
        }
    }
