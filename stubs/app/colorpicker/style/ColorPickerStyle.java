// Stand-in for the colour picker library's style (the QuadFlask colorpicker, JitPack only): the
// shape of the picker's swatches.
package app.colorpicker.style;

public class ColorPickerStyle {

    public enum ColorShape { FLOWER }
}
