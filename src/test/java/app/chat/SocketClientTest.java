package app.chat;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import app.chat3.AppGlobals;
import app.chat4.LoginInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    /** The app stops the connection on its UI thread (kick, error, leaving): that may not wait for the server's next frame. */
    @Test
    public void stopReturnsWhileTheServerIsSilent() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AppGlobals.loginInfo = new LoginInfo();
            AppGlobals.loginInfo.username = "127.0.0.1";
            AppGlobals.loginInfo.password = "" + server.getLocalPort();
            SocketClient client = new SocketClient(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
            Socket peer = server.accept();
            peer.getOutputStream().write("PW123456[eol]".getBytes());
            Thread.sleep(500); // the client echoes the token and waits for the next frame
            Thread stopper = new Thread(() -> client.stop(false));
            stopper.start();
            stopper.join(3000);
            assertFalse(stopper.isAlive());
        }
    }
}
