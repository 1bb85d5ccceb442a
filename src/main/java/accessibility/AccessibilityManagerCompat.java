/*
 * Adapts a simple TouchExplorationStateListener to the platform's AccessibilityManager callback.
 * Adding and removing each wrap the caller's listener in a new wrapper that forwards state
 * changes. Because the wrapper's equality and hash follow the wrapped listener, a separate wrapper
 * created at removal can match the one registered earlier. A null listener is refused with false
 * before the manager is touched.
 */
package accessibility;

import android.view.accessibility.AccessibilityManager;

public abstract class AccessibilityManagerCompat {

    public interface TouchExplorationStateListener {

        /**
         * Called when the touch exploration enabled state changes.
         *
         * @param enabled Whether touch exploration is enabled.
         */
        void onTouchExplorationStateChanged(boolean enabled);
    }

    private static class TouchExplorationStateChangeListenerWrapper
            implements AccessibilityManager.TouchExplorationStateChangeListener {
        final TouchExplorationStateListener listener;

        TouchExplorationStateChangeListenerWrapper(TouchExplorationStateListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TouchExplorationStateChangeListenerWrapper that =
                    (TouchExplorationStateChangeListenerWrapper) o;

            // Two wrappers are equal exactly when their wrapped listeners are equal. The listener
            // is non-null because both entry points reject null.
            return listener.equals(that.listener);

        }

        @Override
        public int hashCode() {
            // Must agree with equals so hash-based lookups find the wrapper registered earlier.
            return listener.hashCode();
        }

        @Override
        public void onTouchExplorationStateChanged(boolean enabled) {
            listener.onTouchExplorationStateChanged(enabled);
        }
    }

    public static boolean addTouchExplorationStateListener(
            AccessibilityManager manager, TouchExplorationStateListener listener) {
        if (listener == null) return false;
        return manager.addTouchExplorationStateChangeListener(
                new TouchExplorationStateChangeListenerWrapper(listener));
    }

    public static boolean removeTouchExplorationStateListener(
            AccessibilityManager manager, TouchExplorationStateListener listener) {
        if (listener == null) return false;
        return manager.removeTouchExplorationStateChangeListener(
                new TouchExplorationStateChangeListenerWrapper(listener));
    }
}
