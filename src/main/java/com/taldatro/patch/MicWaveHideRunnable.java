/*
 * Hides the given MicWaveView by setting it to GONE, and ignores a null view.
 */
package com.taldatro.patch;

import android.view.View;

public final class MicWaveHideRunnable implements Runnable {
    private final MicWaveView view;

    public MicWaveHideRunnable(MicWaveView view) { this.view = view; }

    @Override
    public void run() {
        if (view != null) view.setVisibility(View.GONE);
    }
}
