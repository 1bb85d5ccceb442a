/*
 * Loads an AppCompat colour state list and checks two colours: opaque white by default, and the
 * same white at alpha 0x4D when the enabled state is absent.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.support.v7.appcompat.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCompatResourcesTest {
    @Test
    public void loadsAColourStateList() {
        ColorStateList colors = AppCompatResources.loadColorStateList(
                RuntimeEnvironment.getApplication(), R.color.abc_primary_text_material_dark);
        assertEquals(0xFFFFFFFF, colors.getDefaultColor());
        assertEquals(0x4DFFFFFF, colors.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
    }
}
