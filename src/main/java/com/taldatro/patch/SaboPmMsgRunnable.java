/*
 * Runs one prepared javascript: URL in a WebView, so SaboPmBridge can hand the call to the
 * main-thread handler; null fields make it a no-op.
 */
package com.taldatro.patch;

import android.webkit.WebView;

public class SaboPmMsgRunnable implements Runnable {
    WebView webView;
    String jsUrl;

    public SaboPmMsgRunnable(WebView wv, String h) {
        webView = wv;
        jsUrl = h;
    }

    public void run() {
        if (webView != null && jsUrl != null) {
            webView.loadUrl(jsUrl);
        }
    }
}
