/*
 * Click handler that plays the previous playlist item only when the current index is 1 or more, so
 * the first item and the unset index -1 do nothing.
 */
package com.taldatro.patch;

import android.view.View;

public class SaboMiniPlayerPrevListener implements View.OnClickListener {
    public void onClick(View v) {
        int idx = TaldaTroService.playlistIndex;
        if (idx >= 0 && idx != 0) {
            TaldaTroService.playFromPlaylistIndex(idx - 1);
        }
    }
}
