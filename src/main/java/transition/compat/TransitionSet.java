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
        setOrdering(ORDERING_SEQUENTIAL);
            // Ordering 1 runs the steps in the order added: fade out, change bounds, then fade in.
            addTransition(new Fade(Fade.OUT))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN));
    }
}
