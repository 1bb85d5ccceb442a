package com.taldatro.patch;

/**
 * Karaoke butonunu güncelleyen UI Runnable.
 */
public class KaraokeUiRunnable implements Runnable {
    @Override
    public void run() {
        // Wraps refresh() so it can be posted to the UI thread.
        MicBtnState.refresh();
    }
}
