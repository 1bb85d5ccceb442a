/*
 * Click handler that plays the next playlist item. It does nothing when no item is selected (index
 * below 0), there is no list, or the current item is the last; e.g. index 4 of 5 items stays put.
 */
package com.taldatro.patch;

import android.view.View;

public class SaboMiniPlayerNextListener implements View.OnClickListener {
    public void onClick(View v) {
        int idx = TaldaTroService.playlistIndex;
        if (idx >= 0 && TaldaTroService.playlistItems != null) {
            int size = TaldaTroService.playlistItems.size();
            if (idx + 1 < size) {
                TaldaTroService.playFromPlaylistIndex(idx + 1);
            }
        }
    }
}
