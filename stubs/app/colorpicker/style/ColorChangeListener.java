// Stand-in for the colour picker library's (JitPack only) listener: told of each colour tapped.
package app.colorpicker.style;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
