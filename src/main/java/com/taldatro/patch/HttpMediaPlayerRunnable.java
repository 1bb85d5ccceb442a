package com.taldatro.patch;

import android.media.MediaPlayer;

/**
 * Verilen MediaPlayer'ı hazırlar ve oynatır.
 */
public class HttpMediaPlayerRunnable implements Runnable {

    private MediaPlayer player;

    public HttpMediaPlayerRunnable(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            // prepare() blocks until the source is ready, so running this on the UI thread would
            // stall it. Any failure leaves the player unstarted.
            player.prepare();
            // The seek bar's length; the local path takes it the same way after its prepare.
            TaldaTroService.currentDurationMs = player.getDuration();
            player.start();
        } catch (Exception e) {
            // Hatalar yok sayılır
        }
    }
}
