package com.taldatro.patch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Karaoke mod seçim penceresi.
 * Kullanıcının ne yapacağını seçmesini ister:
 *   🗣️ Konuşacağım  → konuşurken müziği neredeyse tamamen kıs
 *   📖 Şiir okuyacağım → müziği orta kıs
 *   🎤 Şarkı söyleyeceğim → müziği az kıs
 * Seçim sonrası karaokeMode=true + karaokeDuckVol seviyesi ayarlanır.
 */
public class KaraokeModeDialog {

    /**
     * Both the target and the current duck level are set to the chosen value, so ducking starts at
     * that level instead of easing down to it.
     */
    public static void show(final Context context) {
        try {
            String[] opts = {"\uD83D\uDDE3\uFE0F Konuşacağım", "\uD83D\uDCD6 Şiir okuyacağım", "\uD83C\uDFA4 Şarkı söyleyeceğim"};
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle("\uD83C\uDFB5 Müzik çalarken...");
            b.setItems(opts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    float target;
                    // Index 0 is speaking, 1 is poetry, and any other index uses the singing
                    // level.
                    if (which == 0) {
                        // Konuşma — neredeyse sessize al (%1.5)
                        target = 0.015f;
                    } else if (which == 1) {
                        // Şiir — %40
                        target = 0.4f;
                    } else {
                        // Şarkı — %75
                        target = 0.75f;
                    }
                    TaldaTroService.karaokeDuckTarget = target;
                    TaldaTroService.karaokeDuckVol = target;
                    // Karaoke mode is enabled after the levels are set, so the mixer never sees
                    // the mode on with stale levels.
                    TaldaTroService.karaokeMode = true;
                    // Mikrofon butonunun durumunu güncelle
                    MicBtnState.refresh();
                    // A toast failure is ignored, so the mode stays enabled either way.
                    try {
                        Toast.makeText(context,
                            "\uD83C\uDFA7 Karaoke modu etkin! En iyi ses için kulaklık takmanız önerilir.",
                            Toast.LENGTH_LONG).show();
                    } catch (Exception e) {}
                }
            });
            // Cancelling the dialog leaves karaokeMode and both duck levels unchanged.
            b.setCancelable(true);
            b.create().show();
        } catch (Exception e) {}
    }
}
