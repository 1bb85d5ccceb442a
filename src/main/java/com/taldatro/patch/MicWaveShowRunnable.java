package com.taldatro.patch;

import android.view.View;

public final class MicWaveShowRunnable implements Runnable {
    private final MicWaveView view;

    public MicWaveShowRunnable(MicWaveView view) { this.view = view; }

    @Override
    public void run() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Shows the view and schedules a redraw; a null view is ignored.
            view.postInvalidate();
        }
        // setActive(true) has cleared the mute: the button drops its slash.
        MicBtnState.refresh();
    }
}
