/*
 * Checks that a TransitionSet built with no arguments is sequential and holds exactly three
 * transitions in order: a fade-out, a bounds change, then a fade-in.
 */
package transition.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionSetTest {
    @Test
    public void fadesOutThenMovesThenFadesIn() {
        TransitionSet set = new TransitionSet();
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, set.getOrdering());
        assertEquals(3, set.getTransitionCount());
        assertEquals(Fade.OUT, ((Fade) set.getTransitionAt(0)).getMode());
        assertTrue(set.getTransitionAt(1) instanceof ChangeBounds);
        assertEquals(Fade.IN, ((Fade) set.getTransitionAt(2)).getMode());
    }
}
