/*
 * Lets the user browse folders in a list dialog and start an audio file playing through
 * TaldaTroService with the PLAY_FILE action. onCreate first checks the audio-read permission. If
 * it has to ask, the result handler recreates the activity so that onCreate runs again and builds
 * the dialog. Entering a folder stores it in the static currentPath and recreates the activity,
 * which rebuilds the dialog for that folder. Playing a file or pressing Kapat clears currentPath
 * and finishes, so the next launch starts from the intent's path again.
 */
package com.taldatro.patch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class MusicPickerActivity extends Activity {

    // Gezinilen klasörün yolu burada tutulur
    public static String currentPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 23+ runtime permission gerekliliği
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 33 audio files need READ_MEDIA_AUDIO, while older runtime-permission
            // versions use READ_EXTERNAL_STORAGE.
            String perm = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (checkSelfPermission(perm) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Request code 42 is matched in onRequestPermissionsResult, and returning here
                // leaves no dialog until that callback runs.
                requestPermissions(new String[]{perm}, 42);
                return;
            }
        }

        buildAndShowDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 42) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Recreating reruns onCreate, where the check now passes and the dialog is built,
                // while a denial closes the whole task.
                recreate();
            } else finishAffinity();
        }
    }

    private void buildAndShowDialog() {
        // The folder comes from the last navigated path first, then the BROWSE_PATH extra, then
        // the external storage root.
        String dirPath = currentPath != null ? currentPath
                : getIntent().getStringExtra("BROWSE_PATH");
        if (dirPath == null) dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        File dir = new File(dirPath);
        // The two lists stay index-aligned: label n and path n describe the same entry, which the
        // click handler relies on.
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> pathList = new ArrayList<>();

        // ── Klasörleri ekle ────────────────────────────────────────────────
        File parent = dir.getParentFile();
        if (parent != null) {
            nameList.add("📂 ..");
            pathList.add(parent.getAbsolutePath());
        }

        // listFiles returns null for an unreadable path or a non-folder, and then only the parent
        // entry is listed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.getName().startsWith(".")) {
                    nameList.add("📁 " + f.getName());
                    pathList.add(f.getAbsolutePath());
                }
            }
        }

        // ── Ses dosyalarını ekle ───────────────────────────────────────────
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) continue;
                String name = f.getName();
                String lower = name.toLowerCase();
                // Audio is recognised only by a case-insensitive extension, so Song.MP3 is listed
                // but an extensionless file is not.
                if (lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".ogg")
                        || lower.endsWith(".wav") || lower.endsWith(".flac") || lower.endsWith(".aac")) {
                    nameList.add("🎵 " + name);
                    pathList.add(f.getAbsolutePath());
                }
            }
        }

        final String[] paths = pathList.toArray(new String[pathList.size()]);
        CharSequence[] items = nameList.toArray(new CharSequence[nameList.size()]);

        final MusicPickerActivity self = this;

        AlertDialog.Builder b = new AlertDialog.Builder(this)
            .setTitle(dir.getName() != null ? dir.getName() : dirPath);

        // Empty only for a folder with no parent and no visible subfolders or audio, since
        // otherwise the .. entry exists.
        if (nameList.isEmpty()) {
            b.setMessage("Bu klasorde ses dosyasi bulunamadi.");
        } else {
            b.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (paths == null || which >= paths.length) return;
                    String path = paths[which];
                    File selected = new File(path);
                    // A folder, including the .. entry, is remembered and the activity recreated
                    // so buildAndShowDialog runs on it.
                    if (selected.isDirectory()) {
                        // Klasöre gir → dialogu yeniden aç
                        currentPath = path;
                        self.recreate();
                    } else {
                        // Ses dosyasını çal
                        self.startService(new Intent(self, TaldaTroService.class)
                            .setAction("PLAY_FILE")
                            .putExtra("path", path));
                        currentPath = null;
                        self.finish();
                    }
                }
            });
        }

        b.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                currentPath = null;
                self.finish();
            }
        }).show();
    }
}
