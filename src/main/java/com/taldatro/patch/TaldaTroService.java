/*
 * Runs an Android service that keeps its playback state in public static fields, so other classes
 * read and change it through static helpers instead of binding. Each intent action picks one step:
 * play a file or URL, stop, fetch a YouTube stream on a worker thread, or add to, clear or play
 * from the playlist. Every start first runs stopDecoder, then increments decoderGeneration,
 * launches a PcmDecoderRunnable thread and opens a MediaPlayer. The player is prepared on the spot
 * for local paths and on a worker thread otherwise. The static instance field is set in onCreate
 * and cleared in onDestroy, and helpers that reach the player skip it while instance is null.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaldaTroService extends Service {

    /**
     * Set true by startDecoder and false by stopDecoder; DelayedPlayerStartRunnable and
     * pausePlayer check it before starting playback or refreshing the UI.
     */
    public static boolean mixActive = false;
    public static boolean bufferReady = false;
    public static boolean mixMuted = false;
    public static boolean mixPaused = false;
    public static int mixVolume;

    public static byte[] mixBuffer = null;
    // Karaoke: music volume level
    // 1.0  = full volume
    // 0.015 = near-silence
    public static float karaokeDuckVol;
    public static float karaokeDuckTarget = 0.015f;
    public static boolean karaokeMode    = true;
    /**
     * -1 means no pending seek; requestSeek stores a target in milliseconds, and performSeek,
     * startDecoder and playFromPlaylistIndex put it back to -1.
     */
    public static int seekRequestMs = -1;
    public static long lastReconnectTime = 0;
    public static JSONObject saboPriorityJson = null;
    /**
     * Within this class only the synchronous local path of startDecoder assigns it, so otherwise
     * it keeps its previous value.
     */
    public static int currentDurationMs = 0;
    public static String currentTrackTitle = null;

    // ── Playlist ──
    public static ArrayList<String> playlistItems;
    /**
     * -1 when the current track was not started from the playlist; onTrackComplete advances only
     * when it is 0 or more.
     */
    public static int playlistIndex;
    /**
     * Set by onTrackComplete after it queues the next index, and cleared by startDecoder when a
     * track starts.
     */
    public static boolean isPlaylistAdvancing = false;

    /**
     * Held so pause, seek, volume and position calls can reach the current track; stopDecoder
     * releases it and sets it to null.
     */
    private MediaPlayer player;
    public PcmDecoderRunnable decoderRunnable;
    private Thread decoderThread;

    private String currentUri;

    public static TaldaTroService instance = null;
    /**
     * Incremented by every startDecoder call, so each decoder start gets a new number.
     */
    public static int decoderGeneration = 0;
    public static Activity activity = null;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishing the instance first lets the static helpers reach this service.
        instance = this;
        mixActive = false;
        bufferReady = false;
        decoderGeneration = 0;
        mixPaused = false;
        mixMuted = false;
        mixVolume = 150;
        karaokeMode       = true;
        karaokeDuckVol    = 1.0f;
        karaokeDuckTarget = 0.015f;
        mixBuffer = new byte[1280];
        FloatingPlayerController.show(this);
        // The list is recreated empty here, so items added through addToPlaylist before the
        // service was created are dropped.
        playlistItems = new ArrayList<>();
        playlistIndex = -1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // ignores, as it does unknown or missing actions.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "PLAY_FILE":
                        String path = intent.getStringExtra("path");
                        startDecoder(path);
                        break;
                    case "PLAY_URL":
                        String url = intent.getStringExtra("url");
                        startDecoder(url);
                        break;
                    case "STOP":
                        stopDecoder();
                        break;
                    case "PLAY_YOUTUBE":
                        String videoId = intent.getStringExtra("videoId");
                        if (videoId != null) {
                            // Check if already in playlist
                            if (playlistItems != null) {
                                // A video already queued as "yt:" plus its id is played through
                                // its index, so playlistIndex tracks it and completion can
                                // advance.
                                int existIdx = playlistItems.indexOf("yt:" + videoId);
                                if (existIdx >= 0) {
                                    playFromPlaylistIndex(existIdx);
                                    break;
                                }
                            }
                            // A video not in the playlist plays outside it, so onTrackComplete
                            // will not advance afterwards.
                            playlistIndex = -1;
                            YouTubeStreamFetcher.activeVideoId = videoId;

                            YouTubeStreamFetcher fetcher = new YouTubeStreamFetcher(this, videoId);
                            new Thread(fetcher, "YouTubeFetcherThread").start();
                        }
                        break;
                    case "PLAYLIST_ADD":
                        String item = intent.getStringExtra("item");
                        if (item != null) addToPlaylist(item);
                        break;
                    case "PLAYLIST_CLEAR":
                        clearPlaylist();
                        break;
                    case "PLAYLIST_PLAY_INDEX":
                        // A missing extra defaults to 0; playFromPlaylistIndex ignores indices out
                        // of range.
                        int idx = intent.getIntExtra("index", 0);
                        playFromPlaylistIndex(idx);
                        break;
                }
            }
        }
        return Service.START_STICKY;
    }

    private void startDecoder(String uri) {
        // A null or empty URI returns before the current track is touched.
        if (uri == null || uri.isEmpty()) return;

        // Starting a track ends any automatic playlist advance.
        isPlaylistAdvancing = false;

        // stopDecoder sets mixMuted true and mixActive false, so it must run before the flags
        // below are set for the new track.
        stopDecoder();

        decoderGeneration++;
        currentUri = uri;
        seekRequestMs = -1;
        mixActive = true;
        // Each new track starts with karaoke mode off and the music at full volume.
        karaokeMode       = false;
        karaokeDuckVol    = 1.0f;    // start at full volume

        decoderRunnable = new PcmDecoderRunnable(this, uri);
        decoderThread = new Thread(decoderRunnable, "TaldaTroPCM");
        decoderThread.start();

        new android.os.Handler(android.os.Looper.getMainLooper()).post(new KaraokeUiRunnable());
        PlayPauseUpdateRunnable.postUpdate();

        mixPaused = false;
        mixMuted = false;
        try {
            FloatingPlayerController.show(this);
        } catch (Exception ignored) {}

        // Any URI beginning with http, including https, takes the remote path.
        boolean isRemote = uri.startsWith("http");

        // Local files are prepared synchronously, and the duration is known at once; on any
        // failure the player is released and the asynchronous path below is tried.
        if (!isRemote) {
            MediaPlayer p = new MediaPlayer();
            try {
                p.setDataSource(uri);
                p.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
                p.prepare();
                p.start();
                player = p;
                currentDurationMs = p.getDuration();
                return;
            } catch (Exception ignored) { p.release(); }
            // Local playback failed: fall back to asynchronous preparation below
        }

        // Remote URIs, and local ones that failed above, are stored in player before preparation,
        // which runs on the HttpPlayerPrepare thread.
        MediaPlayer p = new MediaPlayer();
        try {
            p.setDataSource(uri);
            p.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
                    
            player = p;
            
            Runnable prepareRunnable = new HttpMediaPlayerRunnable(p);
            new Thread(prepareRunnable, "HttpPlayerPrepare").start();
            
        } catch (Exception ignored) { p.release(); }
    }

    private void stopDecoder() {
        // The shared flags are reset before the player is released, so a pending
        // DelayedPlayerStartRunnable sees mixActive false.
        mixMuted = true;
        mixActive = false;
        bufferReady = false;
        mixPaused = false;
        decoderRunnable = null;
        
        try {
            FloatingPlayerController.hide();
        } catch (Exception ignored) {}

        // The reset and UI refresh are posted only when a decoder thread was recorded, so a second
        // stop in a row does not post them again.
        if (decoderThread != null) {
            decoderThread = null;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new KaraokeResetRunnable());
            PlayPauseUpdateRunnable.postUpdate();
        }

        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ignored) {}
    }

    public static void doStop() {
        TaldaTroService srv = instance;
        if (srv != null) srv.stopDecoder();
    }

    public static void pausePlayer(boolean pause) {
        TaldaTroService srv = instance;
        if (srv == null) return;
        
        // Player errors, such as pausing before asynchronous preparation finishes, are swallowed;
        // on resume the UI is refreshed only while a track is active.
        if (pause) {
            mixPaused = true;
            if (srv.player != null) {
                try { srv.player.pause(); } catch (Exception ignored) {}
            }
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new KaraokeResetRunnable());
            PlayPauseUpdateRunnable.postUpdate();
        } else {
            mixPaused = false;
            if (srv.player != null) {
                try { srv.player.start(); } catch (Exception ignored) {}
            }
            if (mixActive) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new KaraokeUiRunnable());
                PlayPauseUpdateRunnable.postUpdate();
            }
        }
    }

    /**
     * Clears the pending request, then moves the extractor in microseconds, e.g. 2500 ms becomes
     * 2,500,000 µs, to the closest sync sample, and flushes the codec to drop buffers decoded
     * before the seek. The MediaPlayer is then moved to the same position.
     */
    public static void performSeek(MediaExtractor extractor, MediaCodec codec, int ms) {
        seekRequestMs = -1;
        extractor.seekTo(ms * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        codec.flush();
        TaldaTroService srv = instance;
        if (srv != null && srv.player != null) {
            srv.player.seekTo(ms);
        }
    }

    public static void requestSeek(int ms) {
        // The decoder is expected to pick up this value; the MediaPlayer is moved at once.
        seekRequestMs = ms;
        // Seek einfache Player sofort
        TaldaTroService srv = instance;
        if (srv != null && srv.player != null) {
            try { srv.player.seekTo(ms); } catch (Exception ignored) {}
        }
    }

    // ── Hardware Volume Control ──
    public static void setDuckVolume(float vol) {
        // The value is kept even without a player and applied equally to both channels; e.g. 0.015
        // gives near-silence, and nothing clamps the range.
        karaokeDuckVol = vol;
        TaldaTroService srv = instance;
        if (srv != null && srv.player != null) {
            srv.player.setVolume(vol, vol);
        }
    }

    public static int  getPositionMs() {
        TaldaTroService srv = instance;
        if (srv != null && srv.player != null) {
            try { return srv.player.getCurrentPosition(); } catch (Exception ignored) {}
        }
        // Returns 0 when there is no service, no player, or the player throws.
        return 0;
    }
    public static int  getDurationMs() { return currentDurationMs; }

    // ── YouTube Streaming Utilities ──

    public static void playUrl(Context ctx, String audioUrl) {
        // Routes through onStartCommand and the PLAY_URL action, creating the service first if it
        // is not running.
        ctx.startService(new Intent(ctx, TaldaTroService.class)
                .setAction("PLAY_URL").putExtra("url", audioUrl));
    }

    public static void playFromPlaylistIndex(int idx) {
        TaldaTroService srv = instance;
        // An index outside the list, or a missing service or list, changes nothing.
        if (srv == null || playlistItems == null || idx >= playlistItems.size() || idx < 0) return;
        playlistIndex = idx;
        seekRequestMs = -1;
        String item = playlistItems.get(idx);
        if (item.startsWith("yt:")) {
            // Strips the three-character prefix, e.g. "yt:abc" gives "abc".
            String vid = item.substring(3);
            YouTubeStreamFetcher.activeVideoId = vid;
            YouTubeStreamFetcher fetcher = new YouTubeStreamFetcher(srv, vid);
            new Thread(fetcher, "PlaylistYTFetcher").start();
        } else if (item.startsWith("file:")) {
            String filepath = item.substring(5);
            // Use the file name without extension as the track title
            java.io.File f = new java.io.File(filepath);
            String fName = f.getName();
            int dot = fName.lastIndexOf('.');
            // "song.mp3" gives "song"; a name whose only dot is first, like ".mp3", is kept whole
            // because dot must be above 0.
            currentTrackTitle = dot > 0 ? fName.substring(0, dot) : fName;
            srv.startDecoder(filepath);
        }
    }

    /**
     * Reuses the playlist entry "file:" plus the path when one exists; otherwise the file plays
     * outside the playlist.
     */
    public static void playFile(String filepath) {
        TaldaTroService srv = instance; if (srv == null) return;
        if (playlistItems != null) {
            int idx = playlistItems.indexOf("file:" + filepath);
            if (idx >= 0) { playFromPlaylistIndex(idx); return; }
        }
        playlistIndex = -1;
        srv.startDecoder(filepath);
    }

    public static void replayCurrentTrack() {
        TaldaTroService srv = instance;
        if (srv != null && srv.currentUri != null && !srv.currentUri.isEmpty()) {
            // Restarts from the beginning, since startDecoder clears any pending seek.
            srv.startDecoder(srv.currentUri);
        }
    }

    public static void addToPlaylist(String item) {
        if (item == null) return;
        if (playlistItems == null) playlistItems = new ArrayList<>();
        // Duplicates are allowed; indexOf lookups then find the first copy.
        playlistItems.add(item);
    }

    public static void clearItemsOnly() {
        // Unlike clearPlaylist, playlistIndex is kept; with an empty list onTrackComplete then
        // finds no next item and pauses.
        if (playlistItems != null) playlistItems.clear();
    }

    public static void clearPlaylist() {
        if (playlistItems != null) {
            playlistItems.clear();
            playlistIndex = -1;
        }
    }

    public static void onTrackComplete(TaldaTroService srv) {
        if (playlistIndex >= 0 && playlistItems != null) {
            int count = playlistItems.size();
            // E.g. index 1 of 3 items queues index 2 through an intent; the last item falls
            // through to the paused state below.
            if (playlistIndex + 1 < count) {
                int nextIdx = playlistIndex + 1;
                playlistIndex = nextIdx;
                TaldaTroService current = instance;
                if (current != null) {
                    current.startService(new Intent(current, TaldaTroService.class)
                            .setAction("PLAYLIST_PLAY_INDEX")
                            .putExtra("index", nextIdx));
                    // Set after the intent is queued; startDecoder clears it once the next track
                    // starts.
                    isPlaylistAdvancing = true;
                    return;
                }
            }
        }
        // With no next track, playback is marked paused and the play/pause, karaoke and microphone
        // updates are posted to the main thread.
        mixPaused = true;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new PlayPauseUpdateRunnable());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new KaraokeResetRunnable());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new MicUnmuteRunnable());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops playback and the service when the app's task is removed from recents.
        stopDecoder();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() { stopDecoder(); instance = null; super.onDestroy(); }
}
