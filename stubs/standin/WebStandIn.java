/*
 * Stand-in for the add-on's HTTPS hosts, which stubs/standin/hosts points at 127.0.0.1: the animation
 * config and lists (nova-edition.example, config-host.example), the updater's version file
 * (updates.example) and the YouTube audio service of YouTubeStreamFetcher and YouTubeSearchActivity
 * (yt.example). Plain Java: the JDK's HttpsServer on 127.0.0.1:443 with the self-signed certificate in
 * standin.jks, which start.sh and the tests also name as the trust store. Files come from
 * stubs/standin/web/<host>/, where "/x.php?action=a" is the file "x-a.txt". yt.example searches the
 * "id|title" lines of its videos.txt and makes each video's audio, a WAV tone of its own pitch.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebStandIn {
  static final Path WEB = Paths.get("stubs/standin/web");
  private final HttpsServer https;

  public WebStandIn(int port) throws Exception {
    char[] pass = "standin".toCharArray();
    KeyStore keys = KeyStore.getInstance("JKS");
    try (InputStream in = new FileInputStream("stubs/standin/standin.jks")) {
      keys.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, pass);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(ChatServer.HOST), port), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(tls));
    https.createContext("/", this::handle);
  }

  public void start() { https.start(); }

  public void stop() { https.stop(0); }

  private void handle(HttpExchange x) throws IOException {
    String host = x.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
    String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
    byte[] out = null;
    String type = "text/plain; charset=utf-8";
    if (host.equals("yt.example")) {
      List<String> videos = Files.readAllLines(WEB.resolve(host).resolve("videos.txt"));
      StringBuilder json = new StringBuilder();
      for (int i = 0; i < videos.size(); i++) {
        String[] v = videos.get(i).split("\\|", 2);
        if (path.equals("/search") && v[1].toLowerCase().contains(param(query, "q").toLowerCase())) {
          json.append(json.length() == 0 ? "[" : ",").append(String.format("{\"id\":\"%s\",\"title\":\"%s\"}", v[0], v[1]));
        } else if (path.equals("/audio") && v[0].equals(param(query, "v"))) {
          out = String.format("{\"url\":\"/stream/%s\",\"title\":\"%s\"}", v[0], v[1]).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/stream/" + v[0])) {
          out = tone(2, 220 * (i + 1));
          type = "audio/wav";
        }
      }
      if (path.equals("/search")) out = (json.length() == 0 ? "[]" : json + "]").getBytes(StandardCharsets.UTF_8);
    } else {
      if (path.endsWith(".php")) path = path.replace(".php", "-" + param(query, "action") + ".txt");
      Path file = WEB.resolve(host).resolve(path.substring(1)).normalize();
      if (file.startsWith(WEB) && Files.isRegularFile(file)) out = Files.readAllBytes(file);
      if (path.endsWith(".gif")) type = "image/gif";
    }
    if (out == null) {
      x.sendResponseHeaders(404, -1);
    } else {
      x.getResponseHeaders().set("Content-Type", type);
      x.sendResponseHeaders(200, out.length);
      x.getResponseBody().write(out);
    }
    x.close();
  }

  static String param(String query, String name) {
    for (String pair : (query == null ? "" : query).split("&")) {
      if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
    }
    return "";
  }

  /** A WAV file (16 kHz, stereo, 16-bit PCM) of a sine tone of the given seconds and pitch. */
  public static byte[] tone(int seconds, int hz) {
    int frames = 16000 * seconds;
    ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 2).putInt(16000).putInt(16000 * 4).putShort((short) 4).putShort((short) 16)
        .put("data".getBytes()).putInt(frames * 4);
    for (int i = 0; i < frames; i++) {
      short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
      b.putShort(s).putShort(s);
    }
    return b.array();
  }
}
