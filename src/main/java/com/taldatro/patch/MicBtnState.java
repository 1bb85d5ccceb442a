/*
 * Draws or clears a red diagonal slash as the background of the view tagged sabKaraokeBtn, based
 * on the mute, mix and karaoke flags. It returns without change when there is no activity or no
 * such view.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.view.View;

/** Mikrofon/karaoke buton durumu */
public class MicBtnState {
    public static void refresh() {
        Activity act = TaldaTroService.activity;
        if (act == null) return;
        View sab = act.getWindow().getDecorView().findViewWithTag("sabKaraokeBtn");
        if (sab == null) return;

        // Kırmızı çizgi sadece mikrofon elle kapatıldığında veya
        // karaoke modu kapalı + müzik çalıyorken gösterilir.
        // Karaoke modu AÇIKken çizgi gizlenir.
        boolean showRedSlash = MicWaveView.micMuted
            || (TaldaTroService.mixActive && !TaldaTroService.karaokeMode);

        if (showRedSlash) {
            final android.graphics.Path slash = new android.graphics.Path();
            slash.moveTo(4, 4);
            slash.lineTo(24, 24);
            // The path runs from (4, 4) to (24, 24) inside a 28-unit square. PathShape scales that
            // square to the button's bounds, so the slash crosses the button corner to corner with
            // a small margin.
            final int shapeSize = 28;
            final android.graphics.drawable.shapes.PathShape shape =
                new android.graphics.drawable.shapes.PathShape(slash, shapeSize, shapeSize);
            final android.graphics.drawable.ShapeDrawable d = new android.graphics.drawable.ShapeDrawable(shape);
            final android.graphics.Paint p = d.getPaint();
            p.setColor(0xFFFF2020);
            p.setStrokeWidth(6.0f);
            p.setStyle(android.graphics.Paint.Style.STROKE);
            p.setAntiAlias(true);
            p.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            sab.setBackground(d);
        } else {
            sab.setBackground(null);
        }
    }
}
