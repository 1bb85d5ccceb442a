/*
 * Closes the music picker activity whenever the dialog button it is attached to is pressed,
 * whichever button that is.
 */
package com.taldatro.patch;

import android.content.DialogInterface;

class MusicPickerCloseListener implements DialogInterface.OnClickListener {

    final MusicPickerActivity activity;

    MusicPickerCloseListener(MusicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
