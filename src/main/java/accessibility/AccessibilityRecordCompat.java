/*
 * Static helpers that set an AccessibilityRecord's maximum horizontal and vertical scroll offsets
 * by passing each value straight to the record's setter.
 */
package accessibility;

import android.view.accessibility.AccessibilityRecord;

/**
 * Helper for accessing {@link android.view.accessibility.AccessibilityRecord}.
 */
public abstract class AccessibilityRecordCompat {
    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }
}
