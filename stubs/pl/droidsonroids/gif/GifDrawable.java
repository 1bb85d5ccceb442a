// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose native decoder cannot
// load here: the image is decoded by Android's own ImageDecoder (animated, API 28+) or BitmapFactory
// (first frame), and this drawable draws that one, animating from the start like the library's.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public class GifDrawable extends Drawable implements Animatable, Drawable.Callback {
    private final Drawable image;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(decode(res, id, null));
    }

    public GifDrawable(String filePath) throws IOException {
        this(decode(null, 0, filePath));
    }

    private GifDrawable(Drawable image) {
        this.image = image;
        image.setCallback(this);
        setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        start();
    }

    private static Drawable decode(Resources res, int id, String path) throws IOException {
        if (Build.VERSION.SDK_INT >= 28) {
            return ImageDecoder.decodeDrawable(path == null ? ImageDecoder.createSource(res, id)
                    : ImageDecoder.createSource(ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()))));
        }
        // Below API 28 only the first frame is decoded into a BitmapDrawable, so start and stop do
        // nothing and isRunning gives false, unlike the library's GifDrawable, which animates on
        // every API level with its own decoder.
        Bitmap bitmap = path == null ? BitmapFactory.decodeResource(res, id) : BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("Cannot decode " + (path == null ? "resource " + id : path));
        return new BitmapDrawable(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        image.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return image.getOpacity();
    }

    @Override
    public void start() {
        if (image instanceof Animatable) ((Animatable) image).start();
    }

    @Override
    public void stop() {
        if (image instanceof Animatable) ((Animatable) image).stop();
    }

    @Override
    public boolean isRunning() {
        return image instanceof Animatable && ((Animatable) image).isRunning();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
