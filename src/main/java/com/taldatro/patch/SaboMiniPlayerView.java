/*
 * Horizontal mini player bar with previous, play/pause and next text buttons, a seek bar and a
 * position/duration label. The most recently constructed instance is kept in sInstance, and the
 * static updateState and updateProgress act on it, so callers need no reference. The buttons
 * delegate to the three SaboMiniPlayer listeners and the seek bar to SaboSeekBarListener.
 * updateState starts or stops SaboProgressUpdater, which feeds updateProgress every 500 ms while a
 * mix is active.
 */
package com.taldatro.patch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SaboMiniPlayerView extends LinearLayout {
    private TextView btnPlayPause;
    private SeekBar seekBar;
    private TextView tvTime;
    /**
     * Only the latest instance receives updates; an earlier one keeps whatever state it last
     * showed.
     */
    public static SaboMiniPlayerView sInstance;

    public SaboMiniPlayerView(Context ctx) {
        super(ctx);
        sInstance = this;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp.
        setPadding(4, 1, 4, 1);

        addButton(ctx, " \u23EE ", new SaboMiniPlayerPrevListener());

        btnPlayPause = new TextView(ctx);
        btnPlayPause.setText(" \u25B6 ");
        btnPlayPause.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnPlayPause.setTextColor(0xFFFFFF88);
        btnPlayPause.setGravity(Gravity.CENTER);
        btnPlayPause.setClickable(true);
        btnPlayPause.setOnClickListener(new SaboMiniPlayerPauseListener());
        LinearLayout.LayoutParams lpPlay = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btnPlayPause.setLayoutParams(lpPlay);
        addView(btnPlayPause);
        addButton(ctx, " \u23ED ", new SaboMiniPlayerNextListener());

        seekBar = new SeekBar(ctx);
        // 1000 is only the starting range; updateProgress replaces it with the duration in
        // milliseconds once that is above 0.
        seekBar.setMax(1000);

        ColorStateList tintProg = ColorStateList.valueOf(0xFFFFFF88);
        seekBar.setProgressTintList(tintProg);

        ColorStateList tintBg = ColorStateList.valueOf(0x55FFFFFF);
        seekBar.setProgressBackgroundTintList(tintBg);

        ColorStateList tintThumb = ColorStateList.valueOf(0xFFFFFFFF);
        seekBar.setThumbTintList(tintThumb);

        seekBar.setOnSeekBarChangeListener(new SaboSeekBarListener());
        // Width 0 with weight 1 gives the seek bar all the width left after the buttons and the
        // time label.
        LinearLayout.LayoutParams lpSeek = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lpSeek.weight = 1;
        lpSeek.rightMargin = 4;
        seekBar.setLayoutParams(lpSeek);
        addView(seekBar);

        tvTime = new TextView(ctx);
        tvTime.setText("0:00");
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvTime.setTextColor(0xCCFFFFFF);
        tvTime.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lpTime = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTime.setLayoutParams(lpTime);
        addView(tvTime);
    }

    /** A playlist step button beside play/pause, in its style. */
    private void addButton(Context ctx, String label, View.OnClickListener listener) {
        TextView b = new TextView(ctx);
        b.setText(label);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        b.setTextColor(0xFFFFFF88);
        b.setGravity(Gravity.CENTER);
        b.setClickable(true);
        b.setOnClickListener(listener);
        addView(b, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The XML constructors ignore attributes and style and build the same bar.
     */
    public SaboMiniPlayerView(Context ctx, AttributeSet attrs) {
        this(ctx);
    }

    public SaboMiniPlayerView(Context ctx, AttributeSet attrs, int defStyle) {
        this(ctx);
    }

    /**
     * There are three outcomes. visible shows the bar with the glyph chosen by paused and starts
     * progress updates. Not visible but paused keeps the bar shown with the paused glyph and stops
     * updates. Otherwise the bar is hidden and updates stop. title is not used.
     */
    public static void updateState(boolean visible, boolean paused, String title) {
        SaboMiniPlayerView inst = sInstance;
        if (inst == null) return;
        if (visible) {
            inst.setVisibility(View.VISIBLE);
            if (inst.btnPlayPause != null) {
                inst.btnPlayPause.setText(paused ? " \u25B6 " : " \u23F8 ");
            }
            SaboProgressUpdater.start();
        } else {
            if (paused) {
                inst.setVisibility(View.VISIBLE);
                if (inst.btnPlayPause != null) {
                    inst.btnPlayPause.setText(" \u25B6 ");
                }
                SaboProgressUpdater.stop();
            } else {
                inst.setVisibility(View.GONE);
                SaboProgressUpdater.stop();
            }
        }
    }

    public static void updateProgress(int posMs, int durMs) {
        SaboMiniPlayerView inst = sInstance;
        if (inst == null || inst.seekBar == null) return;
        // A duration of 0 or less keeps the previous max, so the range does not collapse while the
        // duration is unknown.
        if (durMs > 0) inst.seekBar.setMax(durMs);
        inst.seekBar.setProgress(posMs);
        if (inst.tvTime != null) {
            // Integer division truncates and seconds under 10 get a leading zero; e.g. pos 65999
            // and dur 245000 show as 1:05/4:05.
            int posSec = posMs / 1000;
            int posMin = posSec / 60;
            int posSc = posSec % 60;
            int durSec = durMs / 1000;
            int durMin = durSec / 60;
            int durSc = durSec % 60;
            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toString(posMin));
            sb.append(":");
            if (posSc < 10) sb.append("0");
            sb.append(Integer.toString(posSc));
            sb.append("/");
            sb.append(Integer.toString(durMin));
            sb.append(":");
            if (durSc < 10) sb.append("0");
            sb.append(Integer.toString(durSc));
            inst.tvTime.setText(sb.toString());
        }
    }
}
