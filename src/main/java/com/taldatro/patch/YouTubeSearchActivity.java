package com.taldatro.patch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The YouTube search screen: the page assets/youtube_search.html, with SaboJSBridge (as "SaboJS")
 * for downloads and the player, and this screen's own bridge (as "YT") to search and to play or
 * queue a video through TaldaTroService. Searches go to YouTubeStreamFetcher.baseUrl +
 * "/search?q=", which answers a JSON array of {"id", "title"}.
 */
public class YouTubeSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new SaboJSBridge(this), "SaboJS");
        web.addJavascriptInterface(new SearchBridge(), "YT");
        web.loadUrl("file:///android_asset/youtube_search.html");
        setContentView(web);
    }

    public class SearchBridge {

        /** Returns the results as JSON text, or "[]" when the search fails. */
        @JavascriptInterface
        public String search(String query) {
            try {
                URL url = new URL(YouTubeStreamFetcher.baseUrl + "/search?q=" + URLEncoder.encode(query, "UTF-8"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
                    return body.toString("UTF-8");
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Log.e("YouTubeSearch", String.valueOf(e.getMessage()));
                return "[]";
            }
        }

        @JavascriptInterface
        public void play(String videoId) {
            startService(new Intent(YouTubeSearchActivity.this, TaldaTroService.class)
                    .setAction("PLAY_YOUTUBE").putExtra("videoId", videoId));
        }

        @JavascriptInterface
        public void add(String videoId) {
            startService(new Intent(YouTubeSearchActivity.this, TaldaTroService.class)
                    .setAction("PLAYLIST_ADD").putExtra("item", "yt:" + videoId));
        }
    }
}
