package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a root view's visible frame and reports when the soft keyboard opens or closes: the
 * keyboard counts as open while it hides more than a sixth of the root view's height.
 */
public class SoftKeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onKeyboardClosed();

        void onKeyboardOpened(int height);
    }

    private final View rootView;
    private SoftKeyboardListener listener;
    private boolean open = false;

    public SoftKeyboardDetector(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getRootView().getHeight();
        int hidden = rootHeight - visible.bottom;
        boolean nowOpen = hidden > rootHeight / 6;
        if (nowOpen == open) return;
        open = nowOpen;
        if (listener == null) return;
        if (open) {
            listener.onKeyboardOpened(hidden);
        } else {
            listener.onKeyboardClosed();
        }
    }
}
