package font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Loads a font resource as a Typeface, or the default Typeface when it can't be had.
 */
public class FontLoader {

    public static Typeface loadFont(Context context, int id) {
        try {
            Typeface typeface = ResourcesCompat.getFont(context, id);
            if (typeface != null) return typeface;
        } catch (Resources.NotFoundException e) {
            // falls back below
        }
        return Typeface.DEFAULT;
    }
}
