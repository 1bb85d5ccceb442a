/*
 * Trims the text typed into the given EditText when its dialog button is pressed. If anything is
 * left, it asks TaldaTroService to play it with PLAY_URL and closes the picker, while blank input
 * does nothing.
 */
package com.taldatro.patch;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

class MusicPickerUrlListener implements DialogInterface.OnClickListener {

    final MusicPickerActivity activity;
    final EditText urlBox;

    MusicPickerUrlListener(MusicPickerActivity activity, EditText box) {
        this.activity = activity;
        urlBox = box;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = urlBox.getText().toString().trim();
        if (!url.isEmpty()) {
            activity.startService(new Intent(activity, TaldaTroService.class)
                .setAction("PLAY_URL")
                .putExtra("url", url));
            activity.finish();
        }
    }
}
