package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * "The other client" for tests: a second user on the stand-in chat server, logged in and joined to a room
 * over the raw protocol (see the table at the top of standin.ChatServer). It keeps the frames it gets.
 */
public class OtherClient {
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Socket socket;
    private final Writer out;
    private final String token;
    private int n;

    public OtherClient(String account, String nick, String password, int room) throws IOException {
        socket = new Socket("127.0.0.1", AppHost.chat.getPort());
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        Scanner in = new Scanner(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).useDelimiter(Pattern.quote("[eol]"));
        token = in.next();
        out.write(token + "[eol]");
        Thread reader = new Thread(() -> {
            while (in.hasNext()) received.add(decode(in.next()));
        });
        reader.setDaemon(true);
        reader.start();
        String[] welcome = new String[21];
        Arrays.fill(welcome, "0");
        welcome[2] = account;
        welcome[9] = "95";
        welcome[12] = nick;
        welcome[13] = password;
        send(1, welcome);
        send(4, "normal", "F0", nick, "0");
        send(6, "" + room, "", "");
    }

    public synchronized void send(int type, String... values) throws IOException {
        String secs = "" + System.currentTimeMillis() / 1000, count = "" + ++n;
        String text = count + "\u0005" + md5(type + token + "YOUR_MESSAGE_SALT" + count + secs) + "\u0005" + secs
                + "\u0001" + type + "\u0002" + String.join("\u0003", values) + "\u0003";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(bytes)) {
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
        out.write(Base64.getEncoder().encodeToString(bytes.toByteArray()) + "[eol]");
        out.flush();
    }

    /** Whether a frame of the message type came that holds the text. */
    public boolean got(int type, String text) {
        synchronized (received) {
            for (String frame : received) if (frame.contains("\u0001" + type + "\u0002") && frame.contains(text)) return true;
        }
        return false;
    }

    public void close() throws IOException {
        socket.close();
    }

    static String decode(String frame) {
        try (InflaterInputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(frame.trim())))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
