package com.taldatro.patch;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Finds the audio stream of a YouTube video and plays it through TaldaTroService, or, when
 * downloadOnly was set, saves it as Download/SabotajYT/&lt;id&gt;.m4a. The stream is resolved
 * over HTTP: GET baseUrl + "/audio?v=" + id answers a JSON object with "url" (absolute, or
 * relative to baseUrl) and an optional "title". A video already saved plays from its file.
 */
public class YouTubeStreamFetcher implements Runnable {

    /** Where streams are resolved; the system property "taldatro.youtube.url" overrides it. */
    public static String baseUrl = System.getProperty("taldatro.youtube.url", "https://yt.example");
    /** The video the user chose last; a slower fetch for another video does not play. */
    public static String activeVideoId;
    public static String downloadingId;
    /** Progress of the download of downloadingId, 0 to 100, or -1 when it failed. */
    public static int downloadPercent;
    /** Set before constructing a fetcher that should download instead of play. */
    public static boolean downloadOnly;

    private final Context context;
    private final String videoId;
    private final boolean download;

    public YouTubeStreamFetcher(Context context, String videoId) {
        this.context = context;
        this.videoId = videoId;
        // The flag belongs to this request only, so a later play is not taken for a download.
        this.download = downloadOnly;
        downloadOnly = false;
    }

    @Override
    public void run() {
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "Download/SabotajYT"), videoId + ".m4a");
        if (!download && saved.exists()) {
            play(saved.getAbsolutePath(), videoId);
            return;
        }
        if (download) {
            downloadingId = videoId;
            downloadPercent = 0;
        }
        try {
            URL query = new URL(baseUrl + "/audio?v=" + URLEncoder.encode(videoId, "UTF-8"));
            JSONObject info = new JSONObject(new String(fetch(query, null), "UTF-8"));
            URL stream = new URL(new URL(baseUrl), info.getString("url"));
            if (download) {
                File part = new File(saved.getPath() + ".part");
                saved.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(part)) {
                    fetch(stream, out);
                }
                if (!part.renameTo(saved)) throw new IOException("cannot save " + saved);
                downloadPercent = 100;
            } else {
                play(stream.toString(), info.optString("title", videoId));
            }
        } catch (IOException | JSONException e) {
            Log.e("YouTubeStreamFetcher", videoId + ": " + e.getMessage());
            if (download) downloadPercent = -1;
        }
    }

    private void play(String uri, String title) {
        if (!videoId.equals(activeVideoId)) return;
        TaldaTroService.currentTrackTitle = title;
        TaldaTroService.playUrl(context, uri);
    }

    /**
     * GETs url. With out == null the body is returned; otherwise it is copied to out while
     * downloadPercent follows the progress, and null is returned.
     */
    private byte[] fetch(URL url, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long length = conn.getContentLengthLong();
            ByteArrayOutputStream body = out == null ? new ByteArrayOutputStream() : null;
            OutputStream target = out == null ? body : out;
            byte[] buf = new byte[8192];
            long total = 0;
            try (InputStream in = conn.getInputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    target.write(buf, 0, n);
                    total += n;
                    if (out != null && length > 0) downloadPercent = (int) Math.min(99, total * 100 / length);
                }
            }
            return body == null ? null : body.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
