/*
 * Opens each of the listed activities with Robolectric, running its full setup, and checks that
 * its content frame holds a single view.
 */
package com.mirolio.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Nothing in the app starts these screens yet; each opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class LayoutOnlyScreensTest {
    @Test
    public void eachScreenOpensWithItsLayout() {
        for (Class<? extends Activity> screen : List.of(ProfileActivity.class, OptionsActivity.class,
                AdminBansActivity.class, AdminLogActivity.class, BanReasonActivity.class)) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            // The content frame has one child when the screen set a layout. The simple name in the
            // message shows which screen failed.
            assertEquals(screen.getSimpleName(), 1, ((ViewGroup) shown.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
