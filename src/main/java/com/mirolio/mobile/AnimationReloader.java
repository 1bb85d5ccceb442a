/*
 * Polls AppGlobals.pendingMessages once a second through the animation screen's WebView and
 * reloads the gallery once the list has entries. Each run posts itself again while the list is
 * empty and stops after one reload.
 */
package com.mirolio.mobile;

import android.webkit.WebView;

import com.taldatro.patch.SaboAnimLoader;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;

public class AnimationReloader implements Runnable
{
    private AnimationActivity activity;
    public AnimationReloader(AnimationActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        try {
            // A finishing or destroyed activity, or a missing WebView, ends the polling, because
            // the runnable is not posted again.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            WebView wv = activity.webView;
            if (wv != null) {
                int total = AppGlobals.pendingMessages.size();
                if (total == 0) {
                        // Liste boş, 1 sn sonra tekrar kontrol et
                        wv.postDelayed(this, 1000);
                    } else {
                        // Liste doldu, HTML'yi yeniden yükle
                        boolean isLocal = !AppGlobals.pendingMessages.get(0).startsWith("http");
                        String newHtml = ChatUtils.buildAnimationGalleryHtml();
                        // This is the same scroll script as the activity's, but without the
                        // clear-cache link.
                        String scrollRestore = "<script>(function(){"
                            + "var y=" + Integer.toString(SaboAnimLoader.lastScrollY) + ";"
                            + "if(y>0)window.scrollTo(0,y);"
                            + "window.addEventListener('scroll',function(){"
                            + "if(typeof sabojs!='undefined')sabojs.save(Math.round(window.scrollY));"
                            + "},{passive:true});"
                            + "})();</script>";
                        wv.loadDataWithBaseURL(
                            isLocal ? "file:///android_res/drawable/"
                                    : "http://m.chatapp.example/",
                            newHtml + scrollRestore, "text/html", "UTF-8", null);
                    }
            }
        } catch (Exception e) {}
    }
}
