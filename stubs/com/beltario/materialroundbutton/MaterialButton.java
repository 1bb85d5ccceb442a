// Stand-in for com.beltario.materialroundbutton.MaterialButton (no served artifact): a Button with a
// rounded background whose fill, border and ripple colours can be set.
package com.beltario.materialroundbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    private final GradientDrawable shape = new GradientDrawable();
    private int rippleColor = 0x33000000;

    public MaterialButton(Context context) {
        this(context, null);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setCornerRadius(24 * getResources().getDisplayMetrics().density);
    }

    public void setButtonColor(int color) {
        shape.setColor(color);
        applyBackground();
    }

    public void setBorderColor(int color) {
        shape.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), color);
        applyBackground();
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        applyBackground();
    }

    private void applyBackground() {
        setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null));
    }
}
