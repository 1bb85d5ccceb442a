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
            player.start();
        } catch (Exception e) {
            // Hatalar yok sayılır
        }
    }
}
