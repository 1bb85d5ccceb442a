package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog set up step by step: a type that picks its icon (2 for an error, else
 * information), a heading, a description and one button whose callback gets this builder.
 */
public class DialogBuilder {

    public interface ButtonCallback {
        void onClick(DialogBuilder dialog);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setDialogType(int type) {
        builder.setIcon(type == 2 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        return this;
    }

    public DialogBuilder setDismissible(boolean dismissible) {
        builder.setCancelable(dismissible);
        return this;
    }

    public DialogBuilder setHeading(String heading) {
        builder.setTitle(heading);
        return this;
    }

    public DialogBuilder setDescription(String description) {
        builder.setMessage(description);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, final ButtonCallback callback) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.onClick(DialogBuilder.this);
            }
        });
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
