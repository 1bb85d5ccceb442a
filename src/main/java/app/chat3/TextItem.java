/*
 * Mutable holder of a label, styled Spanned text and a visibility flag; label and text start null
 * and visible starts false until set.
 */
package app.chat3;

import android.text.Spanned;

public class TextItem {

    public String label;
    private boolean visible;
    private Spanned text;

    public Spanned getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setText(Spanned text) {
        this.text = text;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Constructor
    public TextItem() {
    }
}
