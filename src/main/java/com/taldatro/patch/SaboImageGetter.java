/*
 * Resolves image sources from Html.fromHtml to the app's drawable resources, such as the sources
 * convertAniCodes writes for non-http entries. Two prefixes are accepted, and the rest of the
 * source, minus its extension, is looked up by name. Any other source, or a failed lookup, gives
 * null.
 */
package com.taldatro.patch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class SaboImageGetter implements Html.ImageGetter {
    
    private Context context;
    /**
     * Used when the instance was built with a null context.
     */
    public static Context sCtx = null;
    
    public SaboImageGetter(Context ctx) {
        context = ctx;
    }
    
    @Override
    public Drawable getDrawable(String source) {
        if (source == null) return null;
        Context c = context;
        if (c == null) { c = sCtx; }
        if (c == null) return null;
        // Onek kontrolu
        String prefix = "file:///android_res/drawable/";
        String prefix2 = "res://resources.dll/10/";
        String drawableName;
        if (source.startsWith(prefix)) {
            drawableName = source.substring(prefix.length(), source.length());
        } else if (source.startsWith(prefix2)) {
            drawableName = source.substring(prefix2.length(), source.length());
        } else {
            return null;
        }
        // Dosya uzantisini at
        int noktaIndex = drawableName.lastIndexOf(".");
        if (noktaIndex >= 0) {
            drawableName = drawableName.substring(0, noktaIndex);
        }
        // Icon ara
        Resources resources = c.getResources();
        if (resources == null) return null;
        int resourceId = resources.getIdentifier(drawableName, "drawable", c.getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists.
        if (resourceId == 0) return null;
        // Drawable'i al
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(resourceId);
        } catch (Exception e) { return null; }
        if (drawable == null) return null;
        // Boyut ayarla
        int tw = drawable.getIntrinsicWidth();
        int th = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain color, is given 64 × 64 so it still
        // takes space in the text.
        if (tw <= 0) { tw = 64; }
        if (th <= 0) { th = 64; }
        drawable.setBounds(0, 0, tw, th);
        return drawable;
    }
}
