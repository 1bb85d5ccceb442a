/*
 * Declares the view operations that transitions need on each platform level, with shared fallbacks
 * for reading transition alpha and for setting a view's edges.
 */
package transition.compat;

import android.graphics.Matrix;
import android.support.transition.R;
import android.view.View;

abstract class ViewUtilsBase {

    public abstract void setAnimationMatrix(View view, Matrix matrix);

    public abstract void setTransitionAlpha(View view, float alpha);
    public abstract void saveTransitionAlpha(View view);
    public abstract void clearTransitionAlpha(View view);

    public float getTransitionAlpha(View view) {
        // A saved non-transition alpha is divided out of the view's alpha. For example, view alpha
        // 0.25 with a saved 0.5 returns 0.5.
        Float savedAlpha = (Float) view.getTag(R.id.save_non_transition_alpha);
        if (savedAlpha != null) {
            // Divide out the saved non-transition alpha
            return view.getAlpha() / savedAlpha;
        } else {
            return view.getAlpha();
        }
    }

    abstract public void setInverseMatrix(View child, Matrix inverseMatrix);

    /**
     * Sets each edge through its own setter. ViewUtilsApi22 overrides this to set all four in one
     * call.
     */
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
