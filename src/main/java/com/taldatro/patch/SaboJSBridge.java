package com.taldatro.patch;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.File;

public class SaboJSBridge {
    private Context context;

    public SaboJSBridge(Context c) {
        context = c;
    }

    @JavascriptInterface
    public boolean isCached(String videoId) {
        String path = "/storage/emulated/0/Download/SabotajYT/" + videoId + ".m4a";
        File f = new File(path);
        return f.exists();
    }

    @JavascriptInterface
    public int getDownloadPercent(String videoId) {
        if (YouTubeStreamFetcher.downloadingId != null) {
            if (YouTubeStreamFetcher.downloadingId.equals(videoId)) {
                return YouTubeStreamFetcher.downloadPercent;
            }
        }
        return -1;
    }

    @JavascriptInterface
    public void startDownload(String videoId) {
        YouTubeStreamFetcher.downloadOnly = true;
        YouTubeStreamFetcher.activeVideoId = videoId;
        YouTubeStreamFetcher yt = new YouTubeStreamFetcher(context, videoId);
        new Thread(yt).start();
    }

    @JavascriptInterface
    public boolean isPlaying() {
        return TaldaTroService.mixActive;
    }

    @JavascriptInterface
    public void stop() {
    }

    @JavascriptInterface
    public void prev() {
    }

    @JavascriptInterface
    public void next() {
    }

    @JavascriptInterface
    public int getPlaylistIndex() {
        return TaldaTroService.playlistIndex;
    }

    @JavascriptInterface
    public void seek(int seconds) {
    }
}
