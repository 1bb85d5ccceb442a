/*
 * Lets an admin edit AppGlobals.themeManager.nickname in a single text field and send it with
 * ChatUtils.sendSettings; restoreText copies the stored value back into the field.
 */
package app.design;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltario.materialroundbutton.MaterialButton;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;
import com.mirolio.mobile.R;

public class TextInputFragment extends Fragment {
    private View rootView;
    private EditText editText;
    private MaterialButton saveButton;

    /**
     * Set at the end of onCreateView, so a restoreText call that comes before the view exists does
     * nothing.
     */
    private boolean viewReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.input_text_layout, container, false);

        editText = rootView.findViewById(R.id.edit_text);
        saveButton = rootView.findViewById(R.id.save_text);

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses outside admin mode leave the nickname untouched.
                if (AppGlobals.currentUser.isAdminMode()) {
                    AppGlobals.themeManager.nickname = editText.getText().toString();
                    ChatUtils.sendSettings();
                }
            }
        });

        viewReady = true;
        restoreText();
        return rootView;
    }


    public void restoreText() {
        // Needs both the built view and AppGlobals.isVisible; a null nickname leaves the field as
        // it is.
        if (viewReady && AppGlobals.isVisible) {
            if (editText != null && AppGlobals.themeManager.nickname != null) {
                editText.setText(AppGlobals.themeManager.nickname);
            }
        }
    }


}
