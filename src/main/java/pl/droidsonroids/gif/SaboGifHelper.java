package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * Decodes a GIF file that SaboImageLoader saved to the cache into an animated drawable.
 */
public class SaboGifHelper {

    public static Drawable loadGif(String path) throws IOException {
        return new GifDrawable(path);
    }
}
