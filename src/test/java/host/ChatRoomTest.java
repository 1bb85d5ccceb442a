/*
 * Drives the app end to end against the test's chat server: a view intent with a room link opens
 * the login screen, and logging in lands on the main screen with the lobby joined. The lobby's
 * welcome line and user list are then checked. A raw second client trades room messages (type 14)
 * with the app both ways. A line with a backslash and a stray closing animation tag must reach the
 * web view's script escaped, so that undoing the escapes gives back the sent text.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.mirolio.mobile.LoginActivity;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.R;

import app.chat3.AppGlobals;
import app.chat4.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in connects to the chat server, joins the lobby, and room messages go both ways. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    @Test
    public void loginJoinsTheLobbyAndRoomMessagesGoBothWays() throws Exception {
        AppHost.startServers();
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mirolio://mirolio-demo-000001&F1&alice&")));
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof LoginActivity));
        AppHost.click("Log in", false);
        // Both conditions must hold at the same poll; pumpUntil returning false fails the assert
        // rather than hanging.
        assertTrue(AppHost.pumpUntil(() -> AppHost.top() instanceof MainActivity && AppGlobals.isSecure));
        assertEquals(1, AppState.roomId.intValue());
        // the room's welcome shows its emoticon as the image
        assertTrue(AppState.chatLines.toString(), AppState.chatLines.toString().contains("Lobby <img src=\"file:///android_res/drawable/em0.gif\">"));
        // The list view is captured once and re-read by the lambda below, so bob's arrival is seen
        // in the same view.
        ListView users = AppHost.top().findViewById(R.id.user_list);
        assertTrue(AppHost.text(users), AppHost.text(users).contains("alice"));

        try (RawClient bob = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "bob", "", 1)) {
            assertTrue(AppHost.pumpUntil(() -> AppHost.text(users).contains("bob")));
            AppHost.type("send_text_input", "hello bob");
            AppHost.click("send_button", false);
            // Waits for a type 14 message whose fourth field names alice as sender; its ninth
            // field carries the formatted text.
            RawClient.Msg got = bob.await(14, m -> m.f[3].equals("alice"));
            assertTrue(got.f[8], got.f[8].contains("hello bob"));

            bob.send(14, "0", "<FONT color=#000000>hi alice</FONT>");
            assertTrue(AppHost.pumpUntil(() -> AppState.chatLines.toString().contains("hi alice")));

            // once the page has loaded, a line with a backslash and a stray closing animation tag
            // reaches its script as written
            WebView web = AppHost.top().findViewById(R.id.chat_webview);
            // Reports the page as fully loaded, after which the last loaded URL is expected to
            // carry each new chat line.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            bob.send(14, "0", "<FONT color=#000000>C:\\new </ani>here<ani>0</ani></FONT>");
            assertTrue(AppHost.pumpUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("here")));
            // Cuts the first 20 and last 3 characters of the URL to keep only the quoted text
            // passed to the script.
            String url = shadowOf(web).getLastLoadedUrl(), text = url.substring(20, url.length() - 3);
            // The flag is static, so it is reset here to keep later tests from starting with the
            // page marked ready.
            AppState.chatPageReady = false;
            // The regex accepts only characters other than a quote or backslash, or a backslash
            // pair, so no bare quote can end the string early.
            assertTrue(url, text.matches("([^'\\\\]|\\\\.)*") && text.replaceAll("\\\\(.)", "$1").contains("C:\\new </ani>here"));
        }
    }
}
