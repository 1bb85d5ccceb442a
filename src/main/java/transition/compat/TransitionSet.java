package transition.compat;

/**
 * A sequential transition that fades out, changes bounds, then fades in.
 */
public class TransitionSet extends Transition {

    public TransitionSet() {
        super();

        configureSteps();
    }

    private void configureSteps() {
        // 1: sequential ordering
        setOrdering(1);
            // Ordering 1 runs the steps in the order added: fade out, change bounds, then fade in.
            addTransition(new FadeTransition(2))
                    .addTransition(new ChangeBoundsTransition())
                    .addTransition(new FadeTransition(1));
    }
}
