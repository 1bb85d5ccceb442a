package com.taldatro.patch;

import android.webkit.WebView;

public class SaboPmMsgRunnable implements Runnable {
    WebView webView;
    String html;

    public SaboPmMsgRunnable(WebView wv, String h) {
        webView = wv;
        html = h;
    }

    public void run() {
        WebView wv = webView;
        String h = html;
        if (wv != null && h != null) {
            wv.loadUrl(h);
        }
    }
}
