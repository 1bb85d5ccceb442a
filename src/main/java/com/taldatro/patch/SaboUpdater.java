/*
 * Checks once per process whether a newer version string is published, then on the main thread
 * either offers a download dialog or shows a short "up to date" toast. The first call to check
 * sets a static flag before doing anything else, so later calls return at once. It also calls
 * SaboPriorityLoader.load on the caller's thread before starting a background thread. The worker
 * reads the first line of a remote text file, with 5-second connect and read timeouts, and
 * compares it after trimming with the installed package's versionName. It posts the outcome to a
 * Handler on the main looper, because dialogs and toasts must be shown from the UI thread; any
 * exception in the worker ends it with no feedback.
 */
package com.taldatro.patch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SaboUpdater {

    /**
     * Public and static, so it lasts for the life of the process. It is set to true before the
     * network work starts, so a failed check is not retried by later calls.
     */
    public static boolean alreadyChecked = false;
    public static final String VERSION_LABEL = "Sabo v2.6";

    /**
     * The context is used both off the main thread, for the package manager, and inside the posted
     * runnable; if the dialog cannot be built from it, the toast fallback uses the application
     * context instead.
     */
    public static void check(final Context context) {
        if (alreadyChecked) return;
        alreadyChecked = true;
        // The server's animation priorities are fetched once at start too.
        SaboPriorityLoader.load();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://updates.example/version.txt");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = reader.readLine();
                    reader.close();
                    conn.disconnect();

                    // An empty response body gives null here and ends the check without any
                    // message.
                    if (line == null) return;

                    final String newVersion = line.trim();
                    String currentVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;

                    // This is a plain string comparison, not a numeric ordering, so any difference
                    // counts as an update: installed "2.6" against a served "2.5" still shows the
                    // dialog.
                    final boolean needsUpdate = !currentVersion.equals(newVersion);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The version is read again on the main thread for display; if that
                            // lookup throws, the label keeps this preset string.
                            String actualVersion = "1.7";
                            try {
                                actualVersion = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionName;
                            } catch (Exception e) {}

                            if (needsUpdate) {
                                try {
                                    new AlertDialog.Builder(context)
                                        .setTitle("Güncelleme Mevcut")
                                        .setMessage("Yeni sürüm: " + newVersion
                                            + "\nMevcut sürüm: Sabo v" + actualVersion
                                            + "\n\nGüncellemeyi indirmek istiyor musunuz?")
                                        .setPositiveButton("İndir", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int w) {
                                                String apkUrl;
                                                try {
                                                    // The file name is built from the served version
                                                    // with its dots removed, so "2.7" gives SaboV27.apk.
                                                    apkUrl = "https://updates.example/SaboV" + newVersion.replace(".", "") + ".apk";
                                                } catch (Exception e) {
                                                    apkUrl = "https://updates.example/Sabo.apk";
                                                }
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                                                // Required when the context is not an Activity,
                                                // because starting an activity from any other
                                                // context needs a new task.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton("Atla", null)
                                        .create()
                                        .show();
                                } catch (Exception e) {
                                    // Reached when the dialog cannot be created or shown, for
                                    // example from a context that has no window; the same version
                                    // details then appear in a long toast.
                                    Toast.makeText(context.getApplicationContext(),
                                        "Güncelleme: " + newVersion + " mevcut! SaboV" + newVersion.replace(".", "") + ".apk → updates.example",
                                        Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Shown only when the served string exactly equals the installed
                                // versionName.
                                Toast.makeText(context.getApplicationContext(),
                                    "Sabo v" + actualVersion + " - Guncel", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // hata olursa sessizce gec
                }
            }
        }).start();
    }
}
