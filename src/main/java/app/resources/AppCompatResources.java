/*
 * Loads color state lists and drawables by resource id, with a separate path for devices below API
 * 23. On those older devices loadColorStateList first checks a per-Context cache, then inflates
 * the XML itself with the context's theme, and defers to ContextCompat only if that yields
 * nothing. Each cached entry remembers the Configuration it was built under and is dropped when
 * that changes, and one shared lock guards the cache across threads.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public abstract class AppCompatResources {
    /**
     * One reusable TypedValue per thread, so isColorResource avoids allocating on each call and
     * concurrent callers never overwrite each other's value.
     */
    private static final ThreadLocal valueCache = new ThreadLocal();
    /**
     * Keys are Contexts held weakly, so a context's entries can be collected once nothing else
     * references it; each value is a SparseArray from resource id to ColorStateEntry.
     */
    private static final WeakHashMap colorCache = new WeakHashMap(0);
    /**
     * Neither WeakHashMap nor SparseArray is synchronized, so every read and write of the cache
     * goes through this lock.
     */
    private static final Object lock = new Object();

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (lock) {
            SparseArray<ColorStateEntry> sparseArray = (SparseArray) colorCache.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                colorCache.put(context, sparseArray);
            }
            // append replaces any existing entry for the same id and records the configuration in
            // effect at caching time.
            sparseArray.append(resId, new ColorStateEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (lock) {
            SparseArray<ColorStateEntry> sparseArray = (SparseArray) colorCache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                ColorStateEntry colorStateEntry = sparseArray.get(resId);
                if (colorStateEntry != null) {
                    // A configuration change, such as rotation or a locale switch, makes the entry
                    // stale, so it is removed and null is returned and the caller inflates again.
                    if (colorStateEntry.configuration.equals(context.getResources().getConfiguration())) {
                        return colorStateEntry.colors;
                    }
                    sparseArray.remove(resId);
                }
            }
            return null;
        }
    }

    public static ColorStateList loadColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the framework resolves themed color state lists itself, so the cache
            // below is bypassed entirely.
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        // null here means either a plain color value or a failed parse. Only a successful inflate
        // is cached; the ContextCompat result below is not.
        ColorStateList inflateColorStateList = inflateColorStateList(context, resId);
        if (inflateColorStateList != null) {
            cacheColorStateList(context, resId, inflateColorStateList);
            return inflateColorStateList;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Delegates to the support library's shared AppCompatDrawableManager instance.
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static TypedValue getTypedValue() {
        TypedValue typedValue = (TypedValue) valueCache.get();
        if (typedValue != null) {
            return typedValue;
        }
        typedValue = new TypedValue();
        valueCache.set(typedValue);
        return typedValue;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color value is not XML, so returning null here sends the caller to ContextCompat
        // instead of attempting a parse.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e) {
            // The exception is swallowed; returning null sends the caller to the ContextCompat
            // fallback.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // With resolveRefs true, references are followed, so an id that aliases a color is
        // classified by the type of the final value.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        // 28..31 is the range of plain color int value types
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static class ColorStateEntry {
        final ColorStateList colors;
        final Configuration configuration;

        ColorStateEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colors = colorStateList;
            this.configuration = configuration;
        }
    }
}
