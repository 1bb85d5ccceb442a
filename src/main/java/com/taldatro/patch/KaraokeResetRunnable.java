/*
 * Clears the karaoke button's background and sets its text to opaque white. MicBtnState.refresh
 * then redraws the red slash if the mute or mix flags still call for it.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** Karaoke butonunun arka planını ve yazı rengini sıfırlar, buton durumunu yeniler. */
public class KaraokeResetRunnable implements Runnable {
    @Override
    public void run() {
        Activity act = TaldaTroService.activity;
        if (act != null) {
            View sab = act.getWindow().getDecorView().findViewWithTag("sabKaraokeBtn");
            if (sab != null) { sab.setBackground(null); ((TextView)sab).setTextColor(0xFFFFFFFF); }
        }
        MicBtnState.refresh();
    }
}
