/*
 * Holds the shared animation state and its entry points. load picks one of three sources for
 * AppGlobals.pendingMessages: 330 built-in names when there is no account, savedList when it
 * belongs to the same account, or a new AnimListLoaderThread, with isLoading blocking a second
 * start. convertAniCodes and findUrlForImage read that list by index or by file name. getCachedUrl
 * maps a URL to the file PreloadRunnable writes, and clearCache resets all of this.
 */
package com.taldatro.patch;

import android.content.Context;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;

import app.chat3.AppGlobals;
import app.chat3.PrivateMessageFragment;

public class SaboAnimLoader {
    
    /**
     * Set by load; PreloadRunnable and getCachedUrl use it directly, so load must run before them.
     */
    public static Context appContext;
    /**
     * null means no memory cache; an empty list means the account was checked and has no entries.
     */
    public static ArrayList savedList = null;
    public static boolean isLoading = false;
    public static String loadedForAccountId = null;
    public static String pmRecipient = null;
    public static PrivateMessageFragment pmFragment = null;
    public static EmojiconEditText pmEditText = null;
    public static EmojiconEditText roomEditText = null;
    public static int lastScrollY = 0;

    /**
     * Nulling loadedForAccountId and savedList makes the next load fetch again.
     */
    public static void clearCache(String accountId) {
        loadedForAccountId = null;
        savedList = null;
        isLoading = false;
        if (AppGlobals.pendingMessages != null) {
            AppGlobals.pendingMessages.clear();
        }
        // Yalnizca "sp" ile baslayan onbellek dosyalarini sil
        if (appContext != null) {
            File cacheDir = appContext.getCacheDir();
            if (cacheDir != null) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null) {
                            String fname = files[i].getName();
                            if (fname != null && fname.startsWith("sp")) {
                                // Only files using the "sp" naming scheme are removed; other cache
                                // files stay.
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        }
    }
    
    public static String convertAniCodes(String msg) {
        if (msg == null || AppGlobals.pendingMessages == null) return msg;
        int msgCount = AppGlobals.pendingMessages.size();
        if (msgCount == 0) return msg;
        // Going from the highest index down matters: with 12 entries, "ani11" is replaced before
        // "ani1", which would otherwise match its first four characters and leave a stray "1".
        for (int i = msgCount - 1; i >= 0; i--) {
            String metin = AppGlobals.pendingMessages.get(i);
            if (metin == null) continue;
            String hedef = "ani" + String.valueOf(i);
            String replacement;
            // Drawable names become android_res sources that SaboImageGetter resolves, and http
            // links are rewritten to https.
            if (!metin.startsWith("http")) {
                replacement = "<img src=\"file:///android_res/drawable/" + metin + "\">";
            } else {
                String httpsMetin = metin;
                if (httpsMetin.startsWith("http://")) {
                    httpsMetin = httpsMetin.replace("http://", "https://");
                }
                replacement = "<img src=\"" + httpsMetin + "\">";
            }
            msg = msg.replace(hedef, replacement);
        }
        return msg;
    }

    public static String findUrlForImage(String imageName) {
        if (imageName == null || imageName.isEmpty() || AppGlobals.pendingMessages == null) return null;
        String lowerName = imageName.toLowerCase();
        // For "Smile", an entry ending "/smile.gif" matches through the "smile." prefix and one
        // ending "/smile" matches exactly, while "/smiley.gif" does not; the first match in list
        // order is returned.
        String prefix = lowerName + ".";
        int size = AppGlobals.pendingMessages.size();
        if (size == 0) return null;
        for (int i = 0; i < size; i++) {
            String url = AppGlobals.pendingMessages.get(i);
            if (url == null) continue;
            String fileName = url;
            int slashIdx = fileName.lastIndexOf("/");
            if (slashIdx >= 0) { fileName = fileName.substring(slashIdx + 1); }
            fileName = fileName.toLowerCase();
            if (fileName.equals(lowerName) || fileName.startsWith(prefix)) {
                return url;
            }
        }
        return null;
    }

    public static String getCachedUrl(String url) {
        if (url == null || !url.startsWith("http")) return url;
        String fname = appContext.getCacheDir() + "/sp" + Integer.toString(url.hashCode()) + ".gif";
        java.io.File f = new java.io.File(fname);
        // A zero-length file counts as not cached.
        if (f.exists() && f.length() > 0) {
            return "file://" + fname;
        }
        return url; // cache yok, orijinal URL dondur
    }

    public static void load(Context context) {
        appContext = context;
        String accountId = AppGlobals.accountId;
        if (accountId == null || accountId.isEmpty()) {
            // Hesap yok — liste bossa yerlesik animasyon adlarini doldur
            if (AppGlobals.pendingMessages != null && AppGlobals.pendingMessages.size() == 0) {
                for (int i = 0; i < 330; i++) {
                    AppGlobals.pendingMessages.add("animation_" + String.valueOf(i));
                }
            }
            return;
        }
        // Memory cache gecerli mi?
        if (loadedForAccountId != null && accountId.equals(loadedForAccountId) && savedList != null) {
            if (savedList.size() != 0) {
                AppGlobals.pendingMessages.clear();
                AppGlobals.pendingMessages.addAll(savedList);
            }
            return;
        }
        // Yeni hesap — bellek cache'ini sifirla
        savedList = null;
        if (isLoading) {
            return; // zaten yukleniyor, yaris olmasin
        }
        isLoading = true;
        AnimListLoaderThread t = new AnimListLoaderThread(accountId);
        t.start();
    }
    
    public static void preloadAll() {
        // No thread is started for an empty list.
        if (AppGlobals.pendingMessages == null || AppGlobals.pendingMessages.size() == 0) return;
        new Thread(new PreloadRunnable()).start();
    }
}
