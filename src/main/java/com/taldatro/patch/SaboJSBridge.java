/*
 * Exposes playback and download controls to page script in a WebView through @JavascriptInterface
 * methods. Queries read static state of YouTubeStreamFetcher and TaldaTroService, and commands
 * forward to TaldaTroService or start a fetcher thread.
 */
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
        // Where YouTubeStreamFetcher saves it: /storage/emulated/0 is the external storage of the first user.
        String path = android.os.Environment.getExternalStorageDirectory() + "/Download/SabotajYT/" + videoId + ".m4a";
        File f = new File(path);
        return f.exists();
    }

    @JavascriptInterface
    public int getDownloadPercent(String videoId) {
        // -1 means no download for this id is in progress, which page script can tell apart from 0
        // percent.
        if (YouTubeStreamFetcher.downloadingId != null) {
            if (YouTubeStreamFetcher.downloadingId.equals(videoId)) {
                return YouTubeStreamFetcher.downloadPercent;
            }
        }
        return -1;
    }

    @JavascriptInterface
    public void startDownload(String videoId) {
        // The static flags are set before the thread starts, so they are in place when the fetcher
        // runs.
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
        TaldaTroService.doStop();
    }

    @JavascriptInterface
    public void prev() {
        TaldaTroService.playFromPlaylistIndex(TaldaTroService.playlistIndex - 1);
    }

    @JavascriptInterface
    public void next() {
        // next only steps when a playlist position is set (index 0 or more); with -1 nothing
        // happens.
        if (TaldaTroService.playlistIndex >= 0) TaldaTroService.playFromPlaylistIndex(TaldaTroService.playlistIndex + 1);
    }

    @JavascriptInterface
    public int getPlaylistIndex() {
        return TaldaTroService.playlistIndex;
    }

    @JavascriptInterface
    public void seek(int seconds) {
        // Seconds become milliseconds for the service, e.g. 90 becomes 90000.
        TaldaTroService.requestSeek(seconds * 1000);
    }
}
