/*
 * Sets all four edges of a view in one call by finding View's hidden setLeftTopRightBottom method
 * through reflection and invoking it. The lookup runs lazily on first use, and its result is kept
 * in static fields that every instance shares.
 */
package transition.compat;

import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ViewUtilsApi22 extends ViewUtilsApi21 {
    private static Method setLeftTopRightBottomMethod;
    private static boolean initialized;

    private void ensureMethodLoaded() {
        if (!initialized) {
            try {
                setLeftTopRightBottomMethod = View.class.getDeclaredMethod(
                        "setLeftTopRightBottom", int.class, int.class, int.class, int.class);
                setLeftTopRightBottomMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi22", "Failed to retrieve setLeftTopRightBottom method", e);
            }
            // Set even when the lookup fails, so the search runs only once and later calls skip
            // it.
            initialized = true;
        }
    }

    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        ensureMethodLoaded();
        if (setLeftTopRightBottomMethod != null) {
            try {
                setLeftTopRightBottomMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException e) {
                // Do nothing
            } catch (InvocationTargetException e) {
                // Unwraps the exception thrown inside setLeftTopRightBottom and rethrows it
                // unchecked.
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
