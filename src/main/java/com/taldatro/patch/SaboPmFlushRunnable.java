/*
 * Runs once a chat page has loaded. It replays every queued javascript: string for its key into
 * the WebView, in the order they were queued. It then marks SaboPmBridge ready so addMsg starts
 * delivering live messages. isReady becomes true even when the WebView or key is null or nothing
 * is queued.
 */
package com.taldatro.patch;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class SaboPmFlushRunnable implements Runnable {
    WebView webView;
    String key;

    public SaboPmFlushRunnable(WebView wv, String k) {
        webView = wv;
        key = k;
    }

    public void run() {
        if (webView != null && key != null) {
            HashMap map = SaboPmBridge.pendingByKey;
            if (map != null) {
                Object lst = map.get(key);
                if (lst != null) {
                    ArrayList history = (ArrayList) lst;
                    if (history.size() != 0) {
                        for (int idx = 0; idx < history.size(); idx++) {
                            webView.loadUrl((String) history.get(idx));
                        }
                    }
                }
            }
        }
        SaboPmBridge.isReady = true;
    }
}
