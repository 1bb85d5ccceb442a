// Stand-in for the SuperNova-Emoji library's emoji popup (EmojIconActions, JitPack only), under the
// name the app gives it: the emoji button opens or closes a row of emoji over the input's window, a
// tapped emoji goes into the edit text, and the keyboard's opening and closing reach a listener.
package app.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.keyboard.SoftKeyboardDetector;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojiPopup {

    public interface KeyboardListener {
        void onClose();

        void onOpen();
    }

    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F609, 0x1F60D, 0x1F60E, 0x1F618, 0x1F622,
            0x1F621, 0x1F44D, 0x1F44F, 0x1F64F, 0x2764, 0x1F339, 0x1F389};
    public final SoftKeyboardDetector keyboardDetector;
    private final Context context;
    private final View root;
    private final ImageView button;
    private EmojiconEditText editText;
    private PopupWindow popup;

    public EmojiPopup(Context context, View root, EmojiconEditText editText, ImageView button) {
        this.context = context;
        this.root = root;
        this.editText = editText;
        this.button = button;
        keyboardDetector = new SoftKeyboardDetector(root);
    }

    public void init() {
        if (button != null) button.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) hide();
            else show();
        });
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
    }

    public void setKeyboardListener(final KeyboardListener listener) {
        keyboardDetector.setListener(new SoftKeyboardDetector.SoftKeyboardListener() {
            @Override
            public void onKeyboardClosed() {
                listener.onClose();
            }

            @Override
            public void onKeyboardOpened(int height) {
                listener.onOpen();
            }
        });
    }

    public void hide() {
        if (popup != null) popup.dismiss();
    }

    /**
     * Shows one scrolling row of 14 fixed emoji at the bottom of the root view, where the
     * library's popup offers its full emoji set in category pages.
     */
    private void show() {
        LinearLayout row = new LinearLayout(context);
        for (int codePoint : EMOJI) {
            final TextView emoji = new TextView(context);
            emoji.setText(new String(Character.toChars(codePoint)));
            emoji.setTextSize(28);
            emoji.setPadding(12, 12, 12, 12);
            emoji.setOnClickListener(v -> editText.getText().insert(
                    Math.max(0, editText.getSelectionStart()), emoji.getText()));
            row.addView(emoji);
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(0xFFEEEEEE);
        scroll.addView(row);
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }
}
