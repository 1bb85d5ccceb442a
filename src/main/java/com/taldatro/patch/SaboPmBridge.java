/*
 * Replaces a chat ListView with a WebView that renders messages as bubbles, and feeds messages in
 * as javascript: URLs that call the page's addChat. attach loads the template and clears isReady.
 * When the page finishes loading, SaboPmFlushRunnable replays the history queued under the active
 * key and sets isReady. addMsg sends live messages only after that, posting them through
 * SaboImageLoader's main-thread handler, while addHistoryOnly just queues them per key. reset
 * drops the WebView and readiness.
 */
package com.taldatro.patch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SaboPmBridge {
    /**
     * The WebView from the latest attach, which addMsg writes to.
     */
    public static WebView wv = null;
    public static boolean isReady = false;
    /**
     * Maps a conversation key to an ArrayList of javascript: strings; nothing here removes
     * entries, so each later attach with that key replays the whole list.
     */
    public static HashMap pendingByKey = new HashMap();
    public static String activeKey = null;

    /**
     * addChat parses h to look for an img, then appends a div to #c: self messages align right and
     * others left, and any message with an img gets a transparent background. It then scrolls to
     * the bottom.
     */
    public static String getTemplate() {
        return "<html><head><meta name='viewport' content='width=device-width,initial-scale=1'>" +
            "<style>*{box-sizing:border-box}" +
            "body{margin:0;padding:4px;background:transparent;font-family:Verdana,Arial;font-size:13px;overflow-y:auto}" +
            "#c{display:flex;flex-direction:column;gap:3px}" +
            ".m{align-self:flex-start;background:#0f766e;color:#f0fdfa;" +
            "border-radius:14px;border-bottom-left-radius:4px;padding:6px 10px;" +
            "max-width:80%;word-wrap:break-word;line-height:1.8}" +
            ".ms{align-self:flex-end;background:#6d28d9;color:#fff;" +
            "border-radius:14px;border-bottom-right-radius:4px;padding:6px 10px;" +
            "max-width:80%;word-wrap:break-word;line-height:1.8}" +
            ".mi{align-self:flex-start;background:transparent;max-width:80%}" +
            ".msi{align-self:flex-end;background:transparent;max-width:80%}" +
            "img{max-width:200px;height:auto;vertical-align:middle;display:inline-block;margin:1px}</style>" +
            "<script>" +
            "function addChat(h,self){" +
            "var d=document.getElementById('c');" +
            "if(d){var m=document.createElement('div');" +
            "var t=document.createElement('div');" +
            "t.innerHTML=h;" +
            "var hasImg=t.querySelector('img')!==null;" +
            "m.className=hasImg?(self?'msi':'mi'):(self?'ms':'m');" +
            "m.innerHTML=h;d.appendChild(m);" +
            "window.scrollTo(0,document.body.scrollHeight);}}" +
            "</script></head><body>" +
            "<div id='c'></div></body></html>";
    }

    public static void addMsg(String html, boolean me) {
        if (html == null) return;
        // A message arriving before the page has flushed its history is dropped, not queued.
        if (!isReady) return;
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; e.g. a'b followed by a newline becomes a\'b\n, a valid single-quoted
        // JS literal.
        String safe = html.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        String js;
        if (me) js = "javascript:addChat('" + safe + "',true);";
        else js = "javascript:addChat('" + safe + "',false);";
        WebView wv = SaboPmBridge.wv;
        if (wv == null) return;
        SaboPmMsgRunnable r = new SaboPmMsgRunnable(wv, js);
        Handler h = SaboImageLoader.handler;
        // Without a handler the script runs on the calling thread.
        if (h != null) h.post(r);
        else r.run();
    }

    /**
     * Queues rather than shows: it neither checks isReady nor touches the WebView; the scripts run
     * when a page attached with this key finishes loading.
     */
    public static void addHistoryOnly(String html, boolean me, String key) {
        if (html == null || key == null) return;
        String safe = html.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
        String js;
        if (me) js = "javascript:addChat('" + safe + "',true);";
        else js = "javascript:addChat('" + safe + "',false);";
        HashMap map = pendingByKey;
        if (map == null) return;
        Object lst = map.get(key);
        if (lst == null) {
            lst = new ArrayList();
            map.put(key, lst);
        }
        ((ArrayList) lst).add(js);
    }

    public static void reset() {
        wv = null;
        isReady = false;
    }

    /**
     * Swaps the ListView for the WebView at the same index and with the same layout params; this
     * class never puts the ListView back.
     */
    public static void attach(ListView lv, Context ctx, String key) {
        if (lv == null || ctx == null) return;
        activeKey = key;
        try {
            ViewParent parent = lv.getParent();
            if (parent == null) return;
            ViewGroup p = (ViewGroup) parent;
            int index = p.indexOfChild(lv);
            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            p.removeView(lv);
            WebView wv = new WebView(ctx);
            wv.setBackgroundColor(Color.TRANSPARENT);
            WebSettings ws = wv.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setAllowFileAccess(true);
            ws.setDomStorageEnabled(true);
            // Mixed content is allowed so that http images can load inside the page.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            if (lp != null) wv.setLayoutParams(lp);
            // queued history is replayed once the page has loaded, so its addChat exists
            final SaboPmFlushRunnable flush = new SaboPmFlushRunnable(wv, key);
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    flush.run();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // a link opens in another app, as it did before the page had a client
                    try {
                        // NEW_TASK lets the intent start from a non-activity context; if no app
                        // handles the URL, the exception is swallowed.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {}
                    // Returning true keeps the WebView on the chat page instead of navigating.
                    return true;
                }
            });
            // With this base URL, relative image paths in messages resolve against the app's
            // drawable resources.
            wv.loadDataWithBaseURL("file:///android_res/drawable/", getTemplate(), "text/html", "utf-8", null);
            SaboPmBridge.wv = wv;
            p.addView(wv, index);
            // isReady is cleared after the load call and becomes true only through the flush in
            // onPageFinished.
            isReady = false;
        } catch (Exception e) {}
    }
}
