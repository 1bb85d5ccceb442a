// Stand-in for the colour picker library's (JitPack only) listener: told of the colour confirmed
// with the positive button, and of all the picker's chosen colours.
package app.colorpicker;

import android.content.DialogInterface;

public interface ColorPickedListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
