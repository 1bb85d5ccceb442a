/*
 * Moves the floating player's panel into the current activity's bar, in the slot of the view
 * tagged sabPauseBtn. It finds that view in the decor view of TaldaTroService.activity and hides
 * it. It then gives FloatingPlayerController's rootView LinearLayout params, removes it from its
 * overlay window and adds it to the bar. Any missing piece ends the method early, and the ctx
 * argument is not used.
 */
package com.taldatro.patch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;

public class SaboInlinePlayerEmbedder {

    public static void embed(Context ctx) {
        Activity act = TaldaTroService.activity;
        if (act == null) return;
        try {
            Window win = act.getWindow();
            if (win == null) return;
            View dv = win.getDecorView();
            if (dv == null) return;
            View pauseBtn = dv.findViewWithTag("sabPauseBtn");
            if (pauseBtn == null) return;
            ViewParent vp = pauseBtn.getParent();
            if (vp == null || !(vp instanceof LinearLayout)) return;
            LinearLayout barInner = (LinearLayout) vp;

            pauseBtn.setVisibility(View.GONE);

            FloatingPlayerController fpc = FloatingPlayerController.instance;
            if (fpc == null || fpc.rootView == null) return;
            View card = fpc.rootView;

            // The hidden button stays in the bar, so inserting at its index places the card just
            // before it.
            int index = barInner.indexOfChild(pauseBtn);

            ViewGroup.LayoutParams lp;
            // If the button had params, the card takes the bar's leftover width (width 0, weight
            // 1, full height); otherwise it wraps its content.
            if (pauseBtn.getLayoutParams() != null) {
                android.widget.LinearLayout.LayoutParams p =
                    new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                p.weight = 1f;
                lp = p;
            } else {
                lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            card.setLayoutParams(lp);
            // The panel was built as an overlay window; it leaves that window for the bar.
            if (card.getParent() != null) act.getWindowManager().removeViewImmediate(card);
            barInner.addView(card, index);
        } catch (Exception e) {
        }
    }
}
