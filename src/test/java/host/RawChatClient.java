package host;

import app.chat3.DeflateCodec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * "The other client" for tests: a user that logs in to the demo site of the stand-in chat server with the raw
 * protocol (SocketClient's frames), joins a room, sends messages and waits for one of a type.
 */
public class RawChatClient {
    private final Socket socket;
    private final Scanner in;
    private final Writer out;
    private final DeflateCodec codec = new DeflateCodec();
    private final String token;
    private int count;

    public RawChatClient(int port, String nick, String password, int room) throws Exception {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        in = new Scanner(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).useDelimiter(Pattern.quote("[eol]"));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        token = in.next().trim();
        write(token);
        send(1, "F1", "-", "mirolio-demo-000001", "dev2", "0", "1", "21AY", "-", "Android", "95", "-", "AAA3", nick, password, "F1");
        await(4);
        send(4, "normal", nick, "F1", "0");
        await(5);
        send(6, "" + room, "", "");
        await(8);
    }

    private void write(String s) throws IOException {
        out.write(s + "[eol]");
        out.flush();
    }

    public void send(int type, String... values) throws Exception {
        String secs = "" + System.currentTimeMillis() / 1000, body = type + "\u0002" + String.join("\u0003", values) + "\u0003";
        byte[] md5 = MessageDigest.getInstance("MD5").digest((type + token + "YOUR_MESSAGE_SALT" + ++count + secs).getBytes(StandardCharsets.UTF_8));
        write(codec.compress(count + "\u0005" + String.format("%032x", new BigInteger(1, md5)) + "\u0005" + secs + "\u0001" + body));
    }

    /** The fields of the next message of the type (earlier ones of other types are skipped). */
    public String[] await(int type) throws IOException {
        while (true) {
            String[] text = codec.decompress(in.next()).split("\u0001", 2)[1].split("\u0002", 2);
            if (Integer.parseInt(text[0]) == type) return text[1].split("\u0004")[0].split("\u0003");
        }
    }

    public void close() throws IOException {
        socket.close();
    }
}
