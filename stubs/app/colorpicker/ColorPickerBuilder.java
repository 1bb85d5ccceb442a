// Stand-in for the colour picker library's dialog builder (the QuadFlask colorpicker, JitPack only):
// an AlertDialog with a grid of swatches (each described by its #RRGGBB), one column per hue step and a row per shade, and a grey row.
package app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import app.colorpicker.style.ColorChangeListener;
import app.colorpicker.style.ColorPickerStyle;

public class ColorPickerBuilder {
    private static final float[][] SHADES = {{1f, 1f}, {0.5f, 1f}, {1f, 0.6f}}; // saturation, value
    private final AlertDialog.Builder dialog;
    private ColorPickerStyle.ColorShape shape = ColorPickerStyle.ColorShape.FLOWER;
    private int steps = 12;
    private int selectedColor = Color.WHITE;
    private ColorChangeListener changeListener;
    private View selectedView;

    private ColorPickerBuilder(Context context) {
        dialog = new AlertDialog.Builder(context);
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ColorPickerBuilder setShape(ColorPickerStyle.ColorShape shape) {
        this.shape = shape;
        return this;
    }

    public ColorPickerBuilder setSteps(int steps) {
        this.steps = Math.max(2, steps);
        return this;
    }

    public ColorPickerBuilder setOnColorChangedListener(ColorChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(CharSequence text, final ColorPickedListener listener) {
        dialog.setPositiveButton(text, (d, which) -> listener.onColorPicked(d, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Lays out a fixed grid of swatches (three shade rows and a grey row, steps columns each),
     * where the library's builder shows a colour wheel, so only these colours can be chosen.
     */
    public AlertDialog build() {
        Context context = dialog.getContext();
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row <= SHADES.length; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < steps; i++) {
                int color = row == SHADES.length
                        ? Color.HSVToColor(new float[]{0f, 0f, 1f - i / (float) (steps - 1)})
                        : Color.HSVToColor(new float[]{360f * i / steps, SHADES[row][0], SHADES[row][1]});
                line.addView(swatch(context, color), new LinearLayout.LayoutParams(0, size, 1f));
            }
            grid.addView(line);
        }
        dialog.setView(grid);
        return dialog.create();
    }

    private View swatch(Context context, final int color) {
        final GradientDrawable round = new GradientDrawable();
        round.setShape(shape == ColorPickerStyle.ColorShape.FLOWER ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        round.setColor(color);
        View view = new View(context);
        view.setBackground(round);
        view.setContentDescription(String.format("#%06X", 0xFFFFFF & color));
        view.setOnClickListener(v -> {
            if (selectedView != null) ((GradientDrawable) selectedView.getBackground()).setStroke(0, Color.BLACK);
            round.setStroke(6, Color.BLACK);
            selectedView = v;
            selectedColor = color;
            if (changeListener != null) changeListener.onColorChanged(color);
        });
        return view;
    }
}
