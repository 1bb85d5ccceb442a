package transition.compat;

import android.graphics.Matrix;
import android.support.transition.R;
import android.view.View;

class ViewUtilsApi21 extends ViewUtilsBase {

    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    /**
     * The transition's alpha is applied on top of the alpha saved by saveTransitionAlpha, the
     * same split that getTransitionAlpha divides out.
     */
    @Override
    public void setTransitionAlpha(View view, float alpha) {
        Float savedAlpha = (Float) view.getTag(R.id.save_non_transition_alpha);
        view.setAlpha(savedAlpha != null ? savedAlpha * alpha : alpha);
    }

    @Override
    public void saveTransitionAlpha(View view) {
        if (view.getTag(R.id.save_non_transition_alpha) == null) {
            view.setTag(R.id.save_non_transition_alpha, view.getAlpha());
        }
    }

    @Override
    public void clearTransitionAlpha(View view) {
        // A view left hidden keeps its saved alpha.
        if (view.getVisibility() == View.VISIBLE) {
            view.setTag(R.id.save_non_transition_alpha, null);
        }
    }

    /**
     * Fills inverseMatrix with the inverse of the child's own transform.
     */
    @Override
    public void setInverseMatrix(View child, Matrix inverseMatrix) {
        child.getMatrix().invert(inverseMatrix);
    }
}
