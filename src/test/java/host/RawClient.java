package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/** A second chat user for tests: speaks the chat protocol over a plain socket, without the app. */
public class RawClient implements AutoCloseable {
    /** A received message: its type ordinal and fields. */
    public static class Msg {
        public final int type;
        public final String[] f;

        Msg(int type, String[] f) {
            this.type = type;
            this.f = f;
        }
    }

    private final Socket socket;
    private final OutputStream out;
    private final String token;
    private int count;
    public final LinkedBlockingQueue<Msg> received = new LinkedBlockingQueue<>();
    private final List<String> history = new CopyOnWriteArrayList<>();

    /** Logs in as nick on the site and joins the room. */
    public RawClient(int port, String account, String nick, String password, int room) throws Exception {
        socket = new Socket("127.0.0.1", port);
        out = socket.getOutputStream();
        Scanner in = new Scanner(socket.getInputStream(), StandardCharsets.UTF_8).useDelimiter(Pattern.quote("[eol]"));
        token = in.next();
        write(token);
        Thread reader = new Thread(() -> {
            try {
                while (in.hasNext()) read(in.next());
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        String[] welcome = new String[21];
        Arrays.fill(welcome, "x");
        welcome[2] = account;
        welcome[5] = "1";
        welcome[9] = "95";
        welcome[12] = nick;
        welcome[13] = password;
        send(1, welcome);
        await(4, m -> true);
        send(4, "normal", nick, "F1", "0");
        send(6, "" + room, "", "");
        await(8, m -> m.f[0].equals("end"));
    }

    public void send(int type, String... values) throws Exception {
        long secs = System.currentTimeMillis() / 1000;
        String n = "" + ++count;
        String hash = hex(MessageDigest.getInstance("MD5").digest((type + token + "YOUR_MESSAGE_SALT" + n + secs).getBytes(StandardCharsets.UTF_8)));
        StringBuilder text = new StringBuilder(n + "\u0005" + hash + "\u0005" + secs + "\u0001" + type + "\u0002");
        for (String v : values) text.append(v).append('\u0003');
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        write(Base64.getEncoder().encodeToString(zipped.toByteArray()));
    }

    /** Waits up to fifteen seconds for a message of the type that matches, dropping the others. */
    public Msg await(int type, Predicate<Msg> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (Msg m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (m.type == type && match.test(m)) return m;
        }
        throw new AssertionError("no message of type " + type);
    }

    /** Whether a message of the type came whose fields, joined by ETX, hold the text. */
    public boolean got(int type, String text) {
        for (String m : history) if (m.startsWith(type + "\u0002") && m.contains(text)) return true;
        return false;
    }

    private synchronized void write(String s) throws Exception {
        out.write((s + "[eol]").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void read(String frame) throws Exception {
        byte[] zipped = Base64.getMimeDecoder().decode(frame.trim());
        String text = new String(new InflaterInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
        String[] head = text.split("\u0001", 2)[1].split("\u0002", 2);
        for (String piece : head[1].split("\u0004")) {
            received.add(new Msg(Integer.parseInt(head[0]), piece.split("\u0003", -1)));
            history.add(head[0] + "\u0002" + piece);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
