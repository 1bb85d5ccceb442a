/*
 * Loads remote images into ImageViews off the main thread and keeps the resulting drawables in a
 * map keyed by URL. load() tags the view with its URL and either shows a cached drawable at once
 * or starts an ImageDownloader thread. That thread fetches and decodes the bytes, stores the
 * drawable in the cache, and posts an ImageViewUpdater to the main-thread handler. The updater
 * applies the drawable only if the view's tag still matches. loadAnim instead puts a WebView in
 * the ImageView's place in its parent.
 */
package com.taldatro.patch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.SaboGifHelper;

public class SaboImageLoader {
    // Read on the main thread and filled by the download threads.
    public static Map cache = Collections.synchronizedMap(new HashMap());
    /**
     * Main-looper handler that carries download results back to views; SaboPmBridge also posts its
     * chat scripts onto it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void load(ImageView iv, String url) {
        // Only non-empty URLs starting with http are fetched; anything else leaves the view
        // unchanged.
        if (iv == null || url == null || url.isEmpty()) return;
        if (!url.startsWith("http")) return;

        // The tag is set before the cache check, so an older download still running for this view
        // finds a different tag and is not applied.
        iv.setTag(url);

        Object cached = cache.get(url);
        if (cached != null) {
            iv.setImageDrawable((Drawable) cached);
            return;
        }

        // Each miss starts its own thread, so two loads of the same uncached URL download it twice
        // and the later put replaces the earlier drawable.
        new Thread(new ImageDownloader(iv, url)).start();
    }

    /**
     * Replaces the ImageView with a transparent WebView that takes its index and layout params. An
     * http URL is loaded directly; any other string becomes the src of an img in a small HTML
     * page, capped at 200px wide. The ImageView is removed and not re-added, nothing happens
     * without a parent, and any exception is swallowed.
     */
    public static void loadAnim(ImageView iv, String url, Context ctx) {
        if (iv == null || url == null || ctx == null) return;
        try {
            ViewGroup parent = (ViewGroup) iv.getParent();
            if (parent == null) return;

            // The index and params are read before removal, because removing the view shifts the
            // later children and detaches it.
            int index = parent.indexOfChild(iv);
            android.view.ViewGroup.LayoutParams lp = iv.getLayoutParams();

            parent.removeView(iv);

            WebView wv = new WebView(ctx);
            wv.setBackgroundColor(Color.TRANSPARENT);
            if (lp != null) {
                wv.setLayoutParams(lp);
            }

            WebSettings ws = wv.getSettings();
            ws.setLoadWithOverviewMode(true);
            ws.setUseWideViewPort(true);

            if (url.startsWith("http")) {
                wv.loadUrl(url);
            } else {
                wv.loadData(
                    "<html><body style='margin:0;padding:0;background:transparent'>" +
                    "<img src='" + url + "' style='max-width:200px;height:auto'>" +
                    "</body></html>",
                    "text/html", "utf-8");
            }

            parent.addView(wv, index);
        } catch (Exception e) {
        }
    }

    static class ImageDownloader implements Runnable {
        ImageView iv;
        String url;

        ImageDownloader(ImageView iv, String url) {
            this.iv = iv;
            this.url = url;
        }

        public void run() {
            try {
                URL u = new URL(url);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                // Connect and read each time out after 5 seconds; the resulting exception is
                // swallowed below, leaving the view unchanged.
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.connect();

                InputStream in = c.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                // The loop ends only when read returns -1 at end of stream.
                while ((len = in.read(buf)) >= 0) {
                    bos.write(buf, 0, len);
                }
                in.close();
                c.disconnect();

                byte[] bytes = bos.toByteArray();
                Drawable drawable = null;

                // The GIF branch is chosen by substring, so a URL like /a.gif?x=1 also takes it.
                if (url.toLowerCase().contains(".gif")) {
                    // GIFs are decoded from a temporary file in the cache dir
                    String path = "/data/data/com.daldevex.mobile/cache/sp" + Integer.toString(url.hashCode()) + ".gif";
                    FileOutputStream fos = new FileOutputStream(path);
                    fos.write(bytes);
                    fos.close();
                    drawable = SaboGifHelper.loadGif(path);
                } else {
                    Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // A body that BitmapFactory cannot decode returns here without caching or
                    // touching the view.
                    if (bmp == null) return;
                    drawable = new BitmapDrawable(bmp);
                }

                if (drawable != null) {
                    // keep the cache small by dropping everything once it is full
                    if (cache.size() >= 20) cache.clear();
                    cache.put(url, drawable);

                    // The view is updated through the main-thread handler, because this worker
                    // thread must not touch views.
                    ImageViewUpdater updater = new ImageViewUpdater(iv, url, drawable);
                    handler.post(updater);
                }
            } catch (Throwable e) {
            }
        }
    }

    static class ImageViewUpdater implements Runnable {
        ImageView iv;
        String url;
        Drawable drawable;

        ImageViewUpdater(ImageView iv, String url, Drawable drawable) {
            this.iv = iv;
            this.url = url;
            this.drawable = drawable;
        }

        public void run() {
            // only apply if the view has not been reused for another url
            Object tag = iv.getTag();
            if (url.equals(tag)) {
                iv.setImageDrawable(drawable);
                // Animated drawables, such as the one the GIF branch may return, are started so
                // they play once shown.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        }
    }
}
