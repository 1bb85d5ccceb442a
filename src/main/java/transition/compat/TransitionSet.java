package transition.compat;

import android.support.transition.ChangeBounds;
import android.support.transition.Fade;

/**
 * A sequential transition that fades out, changes bounds, then fades in.
 */
public class TransitionSet extends android.support.transition.TransitionSet {

    public TransitionSet() {
        super();

        configureSteps();
    }

    private void configureSteps() {
        // 1: sequential ordering
        setOrdering(1);
            // Ordering 1 runs the steps in the order added: fade out, change bounds, then fade in.
            addTransition(new Fade(2))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(1));
    }
}
