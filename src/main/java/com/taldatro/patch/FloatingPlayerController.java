/*
 * Builds a floating control strip and a music-list panel as overlay windows, and routes their taps
 * through one shared listener. show() and hide() handle a separate mini player view that is found
 * by tag in the activity's window. show_DISABLED builds the strip and stores the WindowManager in
 * the static `instance`. showFilePicker and hideFilePicker use that same WindowManager, so they do
 * nothing until the strip has been built. onClick acts on each view's tag: an Integer selects a
 * control action, and any other tag is treated as a file path and played.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Mikser kontrol penceresi — sürüklenebilir yüzen panel.
 * Duraklat/Devam, ses seviyesi, dosya seçici, YouTube arama.
 */
public class FloatingPlayerController implements View.OnClickListener, View.OnTouchListener {

    private Context ctx;
    private WindowManager wm;
    LinearLayout rootView;
    private TextView pauseBtn;
    private TextView volumeBtn;
    private WindowManager.LayoutParams params;
    private int dragStartX, dragStartY, initX, initY;

    /**
     * Shared controller. It is the click listener for every strip button and list item, and it
     * holds the window manager, the strip view and its layout params that the static methods
     * reuse.
     */
    public static FloatingPlayerController instance;

    /** Mini player'ı ana thread üzerinde göster */
    public static void show(final Context context) {
        // Posts to the main looper so the view lookup and visibility change run on the UI thread,
        // whichever thread calls show().
        new Handler(Looper.getMainLooper()).post(new ShowRunnable(context));
    }

    /** Mini player'ı bulur, görünür yapar ve durumunu günceller. */
    public static class ShowRunnable implements Runnable {
        private Context ctx;

        public ShowRunnable(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            SaboMiniPlayerView mini = SaboMiniPlayerView.sInstance;
            // The cached view is reused when present. Otherwise it is looked up by tag and the
            // lookup stops quietly at the first missing activity, window, decor view or tagged
            // view.
            if (mini == null) {
                Activity act = TaldaTroService.activity;
                if (act == null) return;
                Window win = act.getWindow();
                if (win == null) return;
                View decor = win.getDecorView();
                if (decor == null) return;
                View v = decor.findViewWithTag("saboMiniPlayerView");
                if (v == null) return;
                mini = (SaboMiniPlayerView) v;
                // Caches the found view so later calls skip the tag search.
                SaboMiniPlayerView.sInstance = mini;
            }
            mini.setVisibility(View.VISIBLE);
            // Pushes the current service flags and title into the view each time it is shown, so
            // it reflects any playback changes made while it was hidden.
            SaboMiniPlayerView.updateState(
                TaldaTroService.mixActive,
                TaldaTroService.mixPaused,
                TaldaTroService.currentTrackTitle
            );
        }
    }

    /** Mini player'ı gizle */
    public static void hide() {
        // The panel exists only once a controller was built; the mini player shown through show()
        // is hidden either way.
        if (instance != null) {
            if (instance.rootView != null) {
                instance.rootView.setVisibility(View.GONE);
            }
        }
        if (SaboMiniPlayerView.sInstance != null) {
            SaboMiniPlayerView.sInstance.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the strip as a system overlay window. Without overlay permission it opens the settings
     * screen and returns without building anything, so it must be called again once permission is
     * granted.
     */
    public static void show_DISABLED(Context context) {
        // Overlay izni kontrolü (Android 6+)
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {}
            return;
        }
        // Creates the controller lazily. A non-null rootView means the strip was already built, so
        // repeat calls build nothing.
        if (instance == null) {
            instance = new FloatingPlayerController();
        }
        if (instance.rootView != null) return; // zaten görünüyor

        instance.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        instance.rootView = new LinearLayout(context);
        instance.rootView.setOrientation(LinearLayout.HORIZONTAL);
        instance.rootView.setPadding(14, 6, 14, 6);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xDD1C1C2E);
        bg.setCornerRadius(12);
        instance.rootView.setBackground(bg);

        // Pause/Resume
        instance.pauseBtn = new TextView(context);
        instance.pauseBtn.setText(" ⏸ ");
        instance.pauseBtn.setTextColor(0xFFFFFFFF);
        instance.pauseBtn.setTextSize(24);
        // These Integer tags are the case numbers onClick switches on: 1 pause, 2 volume, 4
        // picker, 6 search.
        instance.pauseBtn.setTag(1);
        instance.pauseBtn.setClickable(true);
        instance.pauseBtn.setOnClickListener(instance);
        instance.rootView.addView(instance.pauseBtn);

        // Ses seviyesi döngüsü
        instance.volumeBtn = new TextView(context);
        instance.volumeBtn.setText(" \uD83D\uDD0A ");
        instance.volumeBtn.setTextColor(0xFFFFFFFF);
        instance.volumeBtn.setTextSize(24);
        instance.volumeBtn.setTag(2);
        instance.volumeBtn.setClickable(true);
        instance.volumeBtn.setOnClickListener(instance);
        instance.rootView.addView(instance.volumeBtn);

        // Dosya seçici
        TextView fileTv = new TextView(context);
        fileTv.setText(" \uD83D\uDCC2 ");
        fileTv.setTextColor(0xFFFFFFFF);
        fileTv.setTextSize(24);
        fileTv.setTag(4);
        fileTv.setClickable(true);
        fileTv.setOnClickListener(instance);
        instance.rootView.addView(fileTv);

        // YouTube arama
        TextView ytTv = new TextView(context);
        ytTv.setText(" \u25B6YT ");
        ytTv.setTextColor(0xFFFF3333);
        ytTv.setTextSize(24);
        ytTv.setTag(6);
        ytTv.setClickable(true);
        ytTv.setOnClickListener(instance);
        instance.rootView.addView(ytTv);

        // WindowManager layout params
        int type = Build.VERSION.SDK_INT >= 26
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;

        // Full width and content height. FLAG_NOT_FOCUSABLE keeps keyboard focus with the window
        // behind the strip, while the strip still receives taps.
        instance.params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        );
        // TOP gravity with y = 150 places the strip 150 pixels below the top edge, spanning the
        // full width.
        instance.params.gravity = Gravity.TOP;
        instance.params.x = 0;
        instance.params.y = 150;

        try {
            // If addView throws, the exception is dropped while rootView stays set, so later calls
            // still stop at the rootView check.
            instance.wm.addView(instance.rootView, instance.params);
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) return;
        if (tag instanceof Integer) {
            // Integer tags are routed by number. Tags that match no case are ignored.
            int id = (Integer) tag;
            switch (id) {
                case 1: // Pause/Resume
                    // Flips the flag first and then passes the new value, so the service state and
                    // the button label agree.
                    TaldaTroService.mixPaused = !TaldaTroService.mixPaused;
                    TaldaTroService.pausePlayer(TaldaTroService.mixPaused);
                    if (pauseBtn != null)
                        pauseBtn.setText(TaldaTroService.mixPaused ? " \u25B6 " : " \u23F8 ");
                    break;
                case 2: // Ses 50 → 100 → 150 → 200 → 50
                {
                    // Steps by 50 and wraps past 200. For example, 150 becomes 200 and 200 becomes
                    // 250, which wraps to 50. A start value of 0 gives 50, and 30 gives 80. Any
                    // value other than 50, 100 or 150, including 200 and 80, gets the fourth
                    // label.
                    int vol = TaldaTroService.mixVolume;
                    vol += 50;
                    if (vol > 200) vol = 50; // 200'den sonra başa dön
                    TaldaTroService.mixVolume = vol;
                    if (volumeBtn != null) {
                        String label;
                        if (vol == 50)  label = " \uD83D\uDD08 "; // küçük ses
                        else if (vol == 100) label = " \uD83D\uDD09 "; // orta ses
                        else if (vol == 150) label = " \uD83D\uDD0A "; // büyük ses
                        else label = " \uD83D\uDD0A! ";
                        volumeBtn.setText(label);
                    }
                }
                    break;
                case 3: // Durdur
                    // Stops playback in the service, then hides both the strip and the mini
                    // player.
                    TaldaTroService.doStop();
                    hide();
                    break;
                case 4: // Dosya Seçici
                    if (rootView != null) {
                        // Uses the strip's context. NEW_TASK is needed to start an activity from a
                        // context that is not an Activity.
                        Context ctx = rootView.getContext();
                        Intent pickerIntent = new Intent(ctx, MusicPickerActivity.class);
                        pickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(pickerIntent);
                    }
                    break;
                case 5: // Listeyi Kapat
                    hideFilePicker();
                    break;
                case 6: // YouTube arama
                    if (rootView != null) {
                        Context ctx = rootView.getContext();
                        Intent ytIntent = new Intent(ctx, YouTubeSearchActivity.class);
                        ytIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(ytIntent);
                    }
                    break;
            }
        } else {
            // Dosya yolu — çal
            String path = (String) tag;
            TaldaTroService.playFile(path);
            // Closes the list once playback of the chosen file has been requested.
            hideFilePicker();
        }
    }

    /**
     * Non-null while the list panel is showing. It is both the handle for removal and the guard
     * against opening a second panel.
     */
    public static LinearLayout filePickerView;

    public static void showFilePicker(final Context context) {
        if (filePickerView != null) return;
        // The panel is added through the strip's WindowManager, so nothing appears unless
        // show_DISABLED has already run.
        if (instance == null || instance.wm == null) return;

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(20, 20, 20, 20);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x7F001020);
        bg.setCornerRadius(20);
        panel.setBackground(bg);
        // The reference is set before the panel is filled or added, so a repeat call during this
        // build returns early.
        filePickerView = panel;

        // Başlık
        TextView title = new TextView(context);
        title.setText("\uD83C\uDFB5  M\u00FCzik Se\u00E7");
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(24);
        title.setPadding(10, 10, 10, 10);
        panel.addView(title);

        // Kapat butonu
        TextView closeBtn = new TextView(context);
        closeBtn.setText("\u274C  Listeyi Kapat");
        closeBtn.setTextColor(0x7FFF6060);
        closeBtn.setTextSize(20);
        closeBtn.setPadding(10, 10, 10, 10);
        // Tag 5 makes onClick call hideFilePicker.
        closeBtn.setTag(5);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(instance);
        panel.addView(closeBtn);

        // ScrollView
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        panel.addView(scroll);

        // MediaStore'dan müzik dosyalarını tara
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://media/external/audio/media");
        String[] projection = {
                android.provider.MediaStore.Audio.Media.DATA,
                android.provider.MediaStore.Audio.Media.DISPLAY_NAME
        };
        // Null selection and sort arguments return every audio row in the store's default order.
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA and column 1 is DISPLAY_NAME, following the projection order.
                // Rows without a path are skipped.
                String path = cursor.getString(0);
                if (path == null) continue;
                String name = cursor.getString(1);
                // Only .mp3 paths are listed, matched without regard to case, so "SONG.MP3" also
                // qualifies. The display name is shown, or the path when the name is null.
                if (path.toLowerCase().endsWith(".mp3")) {
                    addFileItem(context, list, name != null ? name : path, path);
                }
            }
            // The cursor is closed only after every row has been read.
            cursor.close();
        }

        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Flags of 0 leave the panel focusable, unlike the strip, so it takes input while it is
        // open.
        WindowManager.LayoutParams fp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                0,
                PixelFormat.TRANSLUCENT
        );
        fp.gravity = Gravity.CENTER;
        fp.x = 0;
        fp.y = 0;
        try {
            instance.wm.addView(panel, fp);
        } catch (Exception e) {}
    }

    /**
     * The reference is cleared even when removeView throws, so the picker can be opened again
     * afterward.
     */
    public static void hideFilePicker() {
        if (filePickerView != null && instance != null && instance.wm != null) {
            try {
                instance.wm.removeView(filePickerView);
            } catch (Exception e) {}
            filePickerView = null;
        }
    }

    /**
     * Needs the shared instance as the click listener. The path stored as the tag is what onClick
     * later plays.
     */
    public static void addFileItem(Context ctx, ViewGroup parent, String name, final String path) {
        if (instance == null) return;
        TextView item = new TextView(ctx);
        item.setText(name);
        item.setTextColor(0xFFFFFFFF);
        item.setTextSize(16);
        item.setPadding(14, 14, 14, 14);
        item.setTag(path);
        item.setClickable(true);
        item.setOnClickListener(instance);
        parent.addView(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Drag handler that moves the strip window.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used so the offsets stay correct while the window itself
            // moves under the finger.
            dragStartX = (int) event.getRawX();
            dragStartY = (int) event.getRawY();
            if (params != null) {
                // Records the window position at touch-down, and each move is applied relative to
                // it.
                initX = params.x;
                initY = params.y;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int dx = (int) event.getRawX() - dragStartX;
            int dy = (int) event.getRawY() - dragStartY;
            if (params != null) {
                // For example, touch-down at (100, 300) with params at (0, 150), then a move to
                // (130, 340), puts the window at (30, 190).
                params.x = initX + dx;
                params.y = initY + dy;
                if (wm != null && rootView != null) {
                    try { wm.updateViewLayout(rootView, params); } catch (Exception e) {}
                }
            }
        }
        // Returning true consumes the touch-down, which keeps the following move events coming to
        // this listener.
        return true;
    }
}
