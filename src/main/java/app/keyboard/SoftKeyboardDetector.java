package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches how much of a root view's window the soft keyboard covers and tells its listener when
 * the keyboard opens (with its height) or closes.
 */
public class SoftKeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onKeyboardClosed();

        void onKeyboardOpened(int height);
    }

    private final View root;
    private SoftKeyboardListener listener;
    private boolean open;

    public SoftKeyboardDetector(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int covered = screenHeight - visible.bottom;
        // less than a quarter of the screen is a navigation bar, not a keyboard
        boolean nowOpen = covered > screenHeight / 4;
        if (nowOpen == open) return;
        open = nowOpen;
        if (listener == null) return;
        if (open) listener.onKeyboardOpened(covered);
        else listener.onKeyboardClosed();
    }
}
