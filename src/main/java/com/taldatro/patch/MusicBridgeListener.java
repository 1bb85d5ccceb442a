/*
 * Turns a choice in a three-item dialog over MainActivity into a playback action. Item 0 opens the
 * system content picker for audio. Item 1 plays the URL found on the clipboard. Item 2 stops
 * playback. The last two do this by sending TaldaTroService an Intent with an action string, and
 * any other which value, such as a dialog button's negative constant, matches no case and does
 * nothing.
 */
package com.taldatro.patch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.mirolio.mobile.MainActivity;

public class MusicBridgeListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    public MusicBridgeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Context c = activity;
        switch (which) {
            case 0:
                // Request code 7 identifies this pick when the result comes back to the activity's
                // onActivityResult.
                activity.startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 7);
                break;

            case 1:
                ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                // Stays empty unless the clipboard's first item has text, so a missing clip, item
                // or text all lead to the error toast.
                String url = "";
                if (cm.hasPrimaryClip()) {
                    ClipData clip = cm.getPrimaryClip();
                    if (clip != null) {
                        ClipData.Item item = clip.getItemAt(0);
                        if (item != null) {
                            CharSequence cs = item.getText();
                            if (cs != null) {
                                url = cs.toString().trim();
                            }
                        }
                    }
                }
                // Text is sent after trimming, as it stands, whether or not it looks like a URL.
                if (!url.isEmpty()) {
                    c.startService(new Intent(c, TaldaTroService.class)
                        .setAction("PLAY_URL")
                        .putExtra("url", url));
                    Toast.makeText(c, "► " + url, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(c, "❌ Panoda URL bulunamadi! Once kopyalayin.", Toast.LENGTH_LONG).show();
                }
                break;

            case 2:
                c.startService(new Intent(c, TaldaTroService.class).setAction("STOP"));
                Toast.makeText(c, "⏹ Muzik durduruldu", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
