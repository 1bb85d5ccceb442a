/*
 * Posts a main-thread refresh that gives SaboMiniPlayerView the play, pause and title state, shows
 * the floating player only while mixActive is true, and refreshes MicBtnState. postUpdate posts
 * nothing while TaldaTroService.activity is null.
 */
package com.taldatro.patch;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Pushes the play/pause state to the player views on the main thread
public class PlayPauseUpdateRunnable implements Runnable {

    public static void postUpdate() {
        if (TaldaTroService.activity != null) {
            new Handler(Looper.getMainLooper()).post(new PlayPauseUpdateRunnable());
        }
    }

    public void run() {
        // Read once, so both views get the same value even if mixActive changes during the
        // refresh.
        boolean active = TaldaTroService.mixActive;
        SaboMiniPlayerView.updateState(active, TaldaTroService.mixPaused, TaldaTroService.currentTrackTitle);
        if (FloatingPlayerController.instance != null && FloatingPlayerController.instance.rootView != null) {
            FloatingPlayerController.instance.rootView.setVisibility(active ? View.VISIBLE : View.GONE);
        }
        MicBtnState.refresh();
    }
}
