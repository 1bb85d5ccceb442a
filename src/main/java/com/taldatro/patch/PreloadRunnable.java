/*
 * Downloads each http entry of AppGlobals.pendingMessages into the cache directory, so that
 * SaboAnimLoader.getCachedUrl can return a local file. Files are named "sp" plus the entry's
 * hashCode plus ".gif", the scheme that getCachedUrl and clearCache also use. An existing file
 * skips its download.
 */
package com.taldatro.patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.chat3.AppGlobals;

public class PreloadRunnable implements Runnable {
    
    @Override
    public void run() {
        if (AppGlobals.pendingMessages == null || AppGlobals.pendingMessages.size() == 0) return;
        // The list and its size are read again on each pass because another thread may refill the
        // list while this loop runs.
        for (int i = 0; AppGlobals.pendingMessages != null && i < AppGlobals.pendingMessages.size(); i++) {
            // A read that races a clear of the list throws in the try, so the thread carries on.
            try {
                String url = AppGlobals.pendingMessages.get(i);
                // Entries without an http prefix are drawable names and need no download.
                if (!url.startsWith("http")) continue;
                String fname = SaboAnimLoader.appContext.getCacheDir() + "/sp" + Integer.toString(url.hashCode()) + ".gif";
                if (new File(fname).exists()) continue; // zaten var
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000); c.setReadTimeout(30000);
                c.connect();
                if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096]; int bytesRead;
                    while ((bytesRead = in.read(buf)) >= 0) bos.write(buf, 0, bytesRead);
                    in.close();
                    // A body under 1024 bytes is not written, so a tiny reply is not cached as an
                    // image; the whole body is buffered in memory first.
                    if (bos.size() >= 1024) {
                        byte[] data = bos.toByteArray();
                        OutputStream fileOut = new FileOutputStream(fname);
                        fileOut.write(data);
                        fileOut.close();
                    }
                }
                c.disconnect();
            } catch (Exception e) {
                // Atla
            }
        }
    }
}
