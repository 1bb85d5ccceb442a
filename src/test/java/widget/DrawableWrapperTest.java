/*
 * Checks that an anonymous DrawableWrapper subclass forwards bounds, alpha and visibility to the
 * wrapped ColorDrawable and reports the same opacity. setVisible(false, false) is expected to
 * return true, as Drawable.setVisible does when visibility changes, because a new drawable starts
 * visible.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {
    @Test
    public void passesCallsToTheWrappedDrawable() {
        ColorDrawable inner = new ColorDrawable(0xFF00FF00);
        DrawableWrapper wrapper = new DrawableWrapper(inner) {};
        wrapper.setBounds(1, 2, 3, 4);
        wrapper.setAlpha(255);
        assertTrue(wrapper.setVisible(false, false));
        assertEquals(new Rect(1, 2, 3, 4), inner.getBounds());
        assertEquals(255, inner.getAlpha());
        assertFalse(inner.isVisible());
        assertEquals(inner.getOpacity(), wrapper.getOpacity());
    }
}
