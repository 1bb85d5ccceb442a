package app.chat3;

import com.mirolio.mobile.R;

/**
 * Maps the background number of a site theme (SiteTheme.backgroundNumber, 44 by default) to its
 * drawable, named "bg_" plus the number.
 */
public abstract class BackgroundResources {

    /** Returns the drawable id, or 0 (no background) when the app has no such drawable. */
    public static int getBackgroundResource(Integer index) {
        try {
            return R.drawable.class.getField("bg_" + index).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
