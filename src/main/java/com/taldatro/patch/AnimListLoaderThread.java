/*
 * Loads one account's list of animation entries on a background thread and publishes it to
 * AppGlobals.pendingMessages and to SaboAnimLoader's static fields. A per-account file in the
 * files directory is tried first. If that fails, a config request returns a list URL and an
 * optional prefix, the list is downloaded and prefixed, and the result is written back to the
 * file. Each exit path clears SaboAnimLoader.isLoading, so load can start another fetch later.
 */
package com.taldatro.patch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import android.content.Context;

import app.chat3.AppGlobals;
import app.chat3.ChatUtils;

public class AnimListLoaderThread extends Thread {
    
    /**
     * Names both the cache file and the id query parameter.
     */
    private String accountId;
    
    public AnimListLoaderThread(String accountId) {
        this.accountId = accountId;
    }
    
    @Override
    public void run() {
        try {
            String id = accountId;
            File datFile = null;
            // Set by SaboAnimLoader.load before this thread starts; if it is null the disk step is
            // skipped and datFile stays null, so a fetched list is not saved.
            Context appContext = SaboAnimLoader.appContext;
            // 1) DISK CACHE — 3 gune kadar istek atma, yeniden yukleme yapma
            if (appContext != null) {
                File dir = appContext.getFilesDir();
                if (dir != null) {
                    String fileName = "sabo_anim_" + id + ".dat";
                    datFile = new File(dir, fileName);
                    if (datFile.exists()) {
                        long modTime = datFile.lastModified();
                        long now = System.currentTimeMillis();
                        // The window is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; a file written
                        // two days ago is used, one written four days ago falls through to the
                        // server.
                        if (now - modTime < 3L * 24 * 60 * 60 * 1000) { // 3 gun
                            ArrayList diskList = new ArrayList();
                            FileReader fr = new FileReader(datFile);
                            BufferedReader br = new BufferedReader(fr);
                            String line;
                            while ((line = br.readLine()) != null) {
                                String trimmed = line.trim();
                                if (!trimmed.isEmpty()) diskList.add(trimmed);
                            }
                            br.close();
                            // An empty or all-blank file counts as a miss and the server is asked
                            // instead.
                            if (diskList.size() != 0) {
                                // Clear-then-addAll keeps the same shared list object, so holders
                                // of that reference see the new entries; isLoading is cleared
                                // before preloadAll starts its download thread.
                                AppGlobals.pendingMessages.clear();
                                AppGlobals.pendingMessages.addAll(diskList);
                                SaboAnimLoader.savedList = diskList;
                                SaboAnimLoader.loadedForAccountId = id;
                                SaboAnimLoader.isLoading = false;
                                SaboAnimLoader.preloadAll();
                                return; // server'a GITME
                            }
                        }
                    }
                }
            }
            // 2) SERVER — diskde yok veya eski
            String configUrl = "https://nova-edition.example/animconfig.php?action=get&id=" + id;
            URL url = new URL(configUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            // The reply is read as two lines: the list URL, then an optional prefix for every
            // entry.
            String listUrl = reader.readLine();
            String sirketUrl = reader.readLine();
            reader.close();
            conn.disconnect();
            // A blank first line stores an empty savedList for this id, which load treats as a
            // valid memory cache, so the account is not asked again in this process.
            if (listUrl == null || listUrl.trim().isEmpty()) {
                ChatUtils.initGeneratedAnimationList();
                SaboAnimLoader.loadedForAccountId = id;
                SaboAnimLoader.savedList = new ArrayList();
                SaboAnimLoader.isLoading = false;
                return;
            }
            listUrl = listUrl.trim();
            String sirketPrefix = "";
            // With prefix "P", a list line "a.gif" becomes "Pa.gif"; without a second line,
            // entries are used as given.
            if (sirketUrl != null && !sirketUrl.trim().isEmpty()) {
                sirketPrefix = sirketUrl.trim();
            }
            ArrayList newList = new ArrayList();
            URL listEndpoint = new URL(listUrl);
            HttpURLConnection listConn = (HttpURLConnection) listEndpoint.openConnection();
            listConn.setConnectTimeout(5000);
            listConn.setReadTimeout(10000);
            listConn.connect();
            InputStream listIs = listConn.getInputStream();
            InputStreamReader listIsr = new InputStreamReader(listIs);
            BufferedReader listReader = new BufferedReader(listIsr);
            String line;
            while ((line = listReader.readLine()) != null) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    newList.add(sirketPrefix + trimmed);
                }
            }
            listReader.close();
            listConn.disconnect();
            if (newList.size() != 0) {
                AppGlobals.pendingMessages.clear();
                AppGlobals.pendingMessages.addAll(newList);
                SaboAnimLoader.savedList = newList;
                SaboAnimLoader.loadedForAccountId = id;
                // Diske kaydet
                if (datFile != null) {
                    FileWriter fw = new FileWriter(datFile);
                    BufferedWriter bw = new BufferedWriter(fw);
                    PrintWriter out = new PrintWriter(bw, true);
                    for (String animUrl : (ArrayList<String>) newList) {
                        out.println(animUrl);
                    }
                    out.close();
                }
                SaboAnimLoader.isLoading = false;
                SaboAnimLoader.preloadAll();
                return;
            }
            ChatUtils.initGeneratedAnimationList();
            SaboAnimLoader.loadedForAccountId = id;
            SaboAnimLoader.savedList = new ArrayList();
        } catch (Exception e) {
            ChatUtils.initGeneratedAnimationList();
            SaboAnimLoader.isLoading = false;
            return;
        }
        SaboAnimLoader.isLoading = false;
    }
}
