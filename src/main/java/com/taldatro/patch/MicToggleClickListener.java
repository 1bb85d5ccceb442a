/*
 * Toggles MicWaveView's mute flag through setMicMuted. When an activity is present it shows a
 * short toast with the new state, then refreshes the karaoke button so the slash follows the mute
 * state.
 */
package com.taldatro.patch;

import android.view.View;
import android.widget.Toast;

/** Mikrofon ikonuna dokunulduğunda mikrofonu açar/kapatır (MicWaveView.micMuted). */
public class MicToggleClickListener implements View.OnClickListener {
    @Override
    public void onClick(android.view.View v) {
        if (MicWaveView.micMuted) {
            MicWaveView.setMicMuted(false);
            if (TaldaTroService.activity != null)
                Toast.makeText(TaldaTroService.activity, "Mikrofon Açık", Toast.LENGTH_SHORT).show();
        } else {
            MicWaveView.setMicMuted(true);
            if (TaldaTroService.activity != null)
                Toast.makeText(TaldaTroService.activity, "Mikrofon Kapalı", Toast.LENGTH_SHORT).show();
        }
        MicBtnState.refresh();
    }
}
