/*
 * Scrolls a WebView to a stored vertical offset, always at horizontal position 0; a null WebView
 * throws when run.
 */
package com.taldatro.patch;

import android.webkit.WebView;

public class SaboScrollRunnable implements Runnable {
    private WebView webView;
    private int scrollY;

    public SaboScrollRunnable(WebView wv, int y) {
        this.webView = wv;
        this.scrollY = y;
    }

    public void run() {
        this.webView.scrollTo(0, this.scrollY);
    }
}
