/*
 * Unmutes the microphone and clears the karaoke button's background at once. refresh() then
 * redraws the slash if music is still mixing without karaoke mode.
 */
package com.taldatro.patch;

import android.view.View;

/** Mikrofonu açar ve karaoke butonunu yeniler. */
public class MicUnmuteRunnable implements Runnable {
    @Override
    public void run() {
        MicWaveView.setMicMuted(false);
        if (TaldaTroService.activity != null) {
            View sab = TaldaTroService.activity.getWindow().getDecorView().findViewWithTag("sabKaraokeBtn");
            if (sab != null) sab.setBackground(null);
        }
        MicBtnState.refresh();
    }
}
