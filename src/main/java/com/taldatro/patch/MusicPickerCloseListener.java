package com.taldatro.patch;

import android.content.DialogInterface;

class MusicPickerActivity$2 implements DialogInterface.OnClickListener {

    final MusicPickerActivity activity;

    MusicPickerActivity$2(MusicPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the picker only; currentPath is left as it was.
        activity.finish();
    }
}
