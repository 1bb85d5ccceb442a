/*
 * Click handler for play/pause. While a mix is active it flips mixPaused, passes the new value to
 * the player and refreshes the button. When no mix is active but the paused flag is still set, it
 * replays the current track instead.
 */
package com.taldatro.patch;

import android.view.View;

public class SaboMiniPlayerPauseListener implements View.OnClickListener {
    public void onClick(View v) {
        if (TaldaTroService.mixActive) {
            TaldaTroService.mixPaused = !TaldaTroService.mixPaused;
            TaldaTroService.pausePlayer(TaldaTroService.mixPaused);
            PlayPauseUpdateRunnable.postUpdate();
        } else if (TaldaTroService.mixPaused) {
            TaldaTroService.replayCurrentTrack();
        }
    }
}
