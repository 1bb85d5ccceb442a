/*
 * Shows a modal notice about the edition, with an acknowledge button and a neutral button that
 * opens a chat link through an ACTION_VIEW intent. No stored state is checked, so each call shows
 * the dialog again. Any failure, either while building the dialog or while starting the link, is
 * swallowed.
 */
package com.taldatro.patch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class SaboDisclaimer {

    public static void showIfNeeded(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("🎵 Nova Edition");
            builder.setMessage(
                    "🔔 Bu MiroLio’in orijinali değildir!\n\n" +
                    "Nova Edition; odalarda müzik çalmak, animasyonlar ve özel efektler kullanabilmek için Nova Ekibi tarafından geliştirilmiş ücretsiz bir edisyondur.\n\n" +
                    "❌ Bu uygulama satın alınamaz ve satılamaz.\n\n" +
                    "✅ Ücretsiz indirmek için:\n" +
                    "nova-edition.example\n\n" +
                    "💬 Bize ulaşın (Microsoft Teams):\n" +
                    "info@nova-edition.example\n\n" +
                    "Satın alma teklifiyle karşılaşırsanız lütfen bildirin!"
            );
            // Back-press and outside taps cannot dismiss it, so it closes only through a button.
            builder.setCancelable(false);

            // Anladım butonu
            builder.setPositiveButton("Anladım ✅", null);

            // Teams ile Ekle butonu
            builder.setNeutralButton("💬 Teams ile Ekle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Uri teamsUri = Uri.parse(
                                "https://teams.microsoft.com/l/chat/0/0?users=info@nova-edition.example");
                        Intent teamsIntent = new Intent(Intent.ACTION_VIEW, teamsUri);
                        // Uses the context captured from the enclosing call; if no app handles the
                        // link, or that context cannot start an activity, the exception is
                        // swallowed and the dialog simply closes.
                        context.startActivity(teamsIntent);
                    } catch (Exception e) {
                        // açılamazsa yoksay
                    }
                }
            });

            // Failures here, such as a context that cannot host a window, leave the user with no
            // dialog.
            builder.create().show();

        } catch (Exception e) {
            // dialog gösterilemezse sessizce geç
        }
    }
}
