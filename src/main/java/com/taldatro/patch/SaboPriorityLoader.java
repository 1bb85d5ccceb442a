/*
 * Fetches a JSON configuration in a background thread and stores it in
 * TaldaTroService.saboPriorityJson. The null check runs both before starting the thread and inside
 * it, so calls after a result is stored do nothing. The body is read with 5 second timeouts. An
 * empty body, a network error or invalid JSON leaves the field null, so a later load tries again.
 */
package com.taldatro.patch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SaboPriorityLoader {

    public static void load() {
        if (TaldaTroService.saboPriorityJson != null) return;
        new Thread(new Runnable() {
            public void run() {
                if (TaldaTroService.saboPriorityJson != null) return;
                try {
                    URL u = new URL("https://config-host.example/animconfig.php?action=priority");
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    InputStream in = c.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the lines are joined directly.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    c.disconnect();
                    String json = sb.toString().trim();
                    if (!json.isEmpty()) {
                        TaldaTroService.saboPriorityJson = new JSONObject(json);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
