package com.mirolio.mobile.classes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A round toggle drawn in one colour when checked and another when unchecked, such as the
 * favourite mark of a room row. A click toggles it.
 */
public class TMButton extends CompoundButton {
    private int colorChecked = 0xFF4CAF50;
    private int colorUnchecked = 0xFFBDBDBD;
    private GradientDrawable shape;

    public TMButton(Context context) {
        super(context);
        init();
    }

    public TMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        setBackground(shape);
        refreshColor();
    }

    public void setColorChecked(int color) {
        colorChecked = color;
        refreshColor();
    }

    public void setColorUnchecked(int color) {
        colorUnchecked = color;
        refreshColor();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        refreshColor();
    }

    private void refreshColor() {
        // The superclass constructor sets the checked state before this class has its shape.
        if (shape != null) {
            shape.setColor(isChecked() ? colorChecked : colorUnchecked);
        }
    }
}
