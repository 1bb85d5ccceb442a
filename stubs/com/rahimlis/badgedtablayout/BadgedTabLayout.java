// Stand-in for com.rahimlis.badgedtablayout.BadgedTabLayout (JitPack only): a design TabLayout whose
// tabs can carry a badge, drawn as a small TextView beside the tab's title.
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context) {
        this(context, null);
    }

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text as the badge of the tab at index; null hides the badge. */
    public void setBadgeText(int index, String text) {
        Tab tab = getTabAt(index);
        if (tab == null) return;
        if (tab.getCustomView() == null) {
            Context context = getContext();
            LinearLayout box = new LinearLayout(context);
            box.setGravity(Gravity.CENTER);
            TextView title = new TextView(context);
            title.setId(android.R.id.text1); // TabLayout puts the tab's title into this view
            if (getTabTextColors() != null) title.setTextColor(getTabTextColors());
            TextView badge = new TextView(context);
            badge.setId(android.R.id.text2);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            GradientDrawable round = new GradientDrawable();
            round.setColor(Color.RED);
            round.setCornerRadius(100);
            badge.setBackground(round);
            badge.setPadding(10, 0, 10, 0);
            box.addView(title);
            box.addView(badge);
            tab.setCustomView(box);
        }
        TextView badge = tab.getCustomView().findViewById(android.R.id.text2);
        badge.setText(text);
        badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
