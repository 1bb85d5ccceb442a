package com.mirolio.mobile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.chat.MessageType;

import com.taldatro.patch.SaboAnimLoader;
import com.taldatro.patch.SaboScrollSave;

import java.io.File;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import app.chat3.PrivateMessageFragment;

public class AnimationActivity extends AppCompatActivity
{
    WebView webView;

    /**
     * Both shouldOverrideUrlLoading overloads call this static helper, which passes the URL on to
     * the private handleLink.
     */
    static void dispatchUrl(com.mirolio.mobile.AnimationActivity activity, String url) {
        activity.handleLink(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        setTitle("ChatApp Animations");
        SaboAnimLoader.load(this);
        String html = ChatUtils.buildAnimationGalleryHtml();
        webView = (WebView) findViewById(R.id.chatview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(
            android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY);
        // tıklama yakalama shouldOverrideUrlLoading üzerinden yapılıyor
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // Geçersiz sertifikalı bağlantıları reddet
                handler.cancel();
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, android.webkit.WebResourceRequest req) {
                try {
                    String reqUrl = req.getUrl().toString();
                    // Lokal kaynak: sabo://res/ani123.gif
                    if (reqUrl.startsWith("sabo://res/")) {
                        String filename = reqUrl.substring("sabo://res/".length());
                        // uzantiyi al
                        String mime = "image/gif";
                        int dot = filename.lastIndexOf(".");
                        if (dot >= 0) {
                            String ext = filename.substring(dot);
                            if (ext.equalsIgnoreCase(".jpg")) mime = "image/jpeg";
                            // isim (uzantısız)
                            filename = filename.substring(0, dot);
                        }
                        android.content.Context ctx = view.getContext();
                        android.content.res.Resources res = ctx.getResources();
                        // Önce kendi paketinde ara, bulamazsan com.mirolio.mobile paketinde
                        int resId = res.getIdentifier(filename, "drawable", ctx.getPackageName());
                        // getIdentifier returns 0 when no drawable has that name, which triggers
                        // the second lookup. If both lookups give 0, the request falls through to
                        // the default handler below.
                        if (resId == 0) {
                            resId = res.getIdentifier(filename, "drawable", "com.mirolio.mobile");
                        }
                        if (resId != 0) {
                            java.io.InputStream is = res.openRawResource(resId);
                            return new android.webkit.WebResourceResponse(mime, null, is);
                        }
                    }
                    // Uzak URL: http/https cache'den
                    else if (reqUrl.startsWith("http")) {
                        // The cache name is the URL's String hashCode in decimal, which can be
                        // negative, as in "sp-12345.gif". A missing or empty file is not served
                        // here, and the default loader fetches the URL instead.
                        String cacheFile = view.getContext().getCacheDir() + "/sp"
                            + Integer.toString(reqUrl.hashCode()) + ".gif";
                        File f = new File(cacheFile);
                        if (f.exists() && f.length() > 0) {
                            java.io.FileInputStream fis = new java.io.FileInputStream(cacheFile);
                            return new android.webkit.WebResourceResponse("image/gif", null, fis);
                        }
                    }
                } catch (Exception e) {}
                // Every URL that matches neither branch ends up here with WebView's normal
                // loading. So does any exception thrown while opening a resource or a file.
                return super.shouldInterceptRequest(view, req);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                     android.webkit.WebResourceRequest req) {
                dispatchUrl(com.mirolio.mobile.AnimationActivity.this, req.getUrl().toString());
                // Returning true keeps the WebView on the gallery page, so a click only runs
                // handleLink. The String overload covers older WebView versions that call it
                // instead.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                dispatchUrl(com.mirolio.mobile.AnimationActivity.this, url);
                return true;
            }
        });
        // The name "sabojs" must match the one the injected script checks with typeof before it
        // calls save.
        webView.addJavascriptInterface(new SaboScrollSave(), "sabojs");
        String scrollRestore = "<script>(function(){"
            + "var y=" + Integer.toString(SaboAnimLoader.lastScrollY) + ";"
            + "if(y>0)window.scrollTo(0,y);"
            + "window.addEventListener('scroll',function(){"
            + "if(typeof sabojs!='undefined')sabojs.save(Math.round(window.scrollY));"
            + "},{passive:true});"
            // Cache Temizle butonu
            + "(function(){"
            + "var b=document.createElement('a');"
            + "b.href='http://saboClear/';"
            + "b.style.cssText='display:block;background:#c62828;color:#fff;"
            + "text-align:center;padding:12px;font-size:13px;font-weight:bold;"
            + "border-radius:8px;margin:56px 6px 6px 6px;text-decoration:none';"
            + "b.textContent='[Sil] Cache Temizle / Yeniden Yukle';"
            + "document.body.insertBefore(b,document.body.firstChild);"
            + "})();"
            + "})();</script>";
        webView.loadDataWithBaseURL(null, html + scrollRestore, "text/html", "UTF-8", null);

        // A reloader is scheduled only when the list is empty at this point. It checks again every
        // second and rebuilds the page once entries arrive.
        if (AppGlobals.pendingMessages.size() == 0) {
            AnimationReloader reloader = new AnimationReloader(this);
            webView.postDelayed(reloader, 1000);
        }
    }

    // WebView iç linkleri: pm/room/ani işlemi
    private void handleLink(String url) {
        String val = url.replace("http://", "").replace("/", "");
        // [Sil] butonu — cache temizle, yeniden yükle
        if (val.equalsIgnoreCase("saboClear")) {
            SaboAnimLoader.clearCache(AppGlobals.accountId);
            // recreate runs onCreate again, so the gallery and its scroll script are rebuilt after
            // the cache is cleared.
            recreate();
            return;
        }
        // aniNNNN → HTML img formatına çevir
        String linkToSend = val;
        String displayHtml = val;
        // The private-message path needs both a non-empty pmRecipient and a non-null pmFragment.
        // Otherwise control moves on to the room input or a direct chat send below.
        if (SaboAnimLoader.pmRecipient != null && !SaboAnimLoader.pmRecipient.isEmpty()) {
            PrivateMessageFragment frag = SaboAnimLoader.pmFragment;
            if (frag != null) {
                if (val.startsWith("ani")) {
                    try {
                        int num = Integer.parseInt(val.substring(3));
                        if (num >= 0 && num < AppGlobals.pendingMessages.size()) {
                            String stored = AppGlobals.pendingMessages.get(num);
                            String rawUrl = stored.startsWith("http")
                                ? stored : "sabo://res/" + stored;
                            String cachedUrl = SaboAnimLoader.getCachedUrl(rawUrl);
                            linkToSend = "<ani><img src=\"" + android.text.TextUtils.htmlEncode(rawUrl) + "\"></ani>";
                            displayHtml = "<img src=\"" + android.text.TextUtils.htmlEncode(cachedUrl) + "\" class=\"a\">";
                        }
                    } catch (NumberFormatException ignored) {}
                }
                if (SaboAnimLoader.pmEditText != null) {
                    // When a PM input box is set, only the plain name and a space are inserted and
                    // nothing is sent, so the HTML built above is not used on this path.
                    SaboAnimLoader.pmEditText.append(val);
                    SaboAnimLoader.pmEditText.append(" ");
                    finish();
                    return;
                }
                // Otherwise the cached-URL form is shown locally and the raw-URL form is sent to
                // frag.recipient, with the fixed "000000" field.
                frag.addMessage(displayHtml, SaboAnimLoader.pmRecipient, true, true);
                String[] data = new String[3];
                data[0] = frag.recipient;
                data[1] = "000000";
                data[2] = linkToSend;
                AppGlobals.socketClient.sendCommand(MessageType.PrivateMessage, data);
                finish();
                return;
            }
        }
        if (SaboAnimLoader.roomEditText != null) {
            SaboAnimLoader.roomEditText.append(val);
            SaboAnimLoader.roomEditText.append(" ");
            finish();
            return;
        }
        // With no PM target and no room input, the name goes to the main chat fragment to be sent.
        AppGlobals.chatFragment.sendAnimationDirect(val);
        finish();
    }
}
