package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.PMChatActivity;
import com.mirolio.mobile.PrivateChatActivity;
import com.mirolio.mobile.R;
import com.taldatro.patch.SaboPmBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.chat3.AppGlobals;
import app.chat4.AppState;

/** Private messages between the app (alice) and a second client (bob) through the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageFlowTest {
    private RawClient bob;

    @Before
    public void loginWithBob() throws Exception {
        AppGlobals.privateChats.clear();
        AppState.chatLines.clear();
        AppHost.startServers();
        bob = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "bob", "", 1);
        AppHost.login("alice");
    }

    @After
    public void stop() throws Exception {
        bob.close();
        AppHost.chat.stop();
        AppHost.query.stop();
    }

    @Test
    public void pmFromTheUserListReachesBobAndHisReplyIsBadgedAndCountedInThePrivateTab() throws Exception {
        AppHost.command("tap bob");
        AppHost.pump(1000);
        assertTrue(AppHost.top() instanceof PrivateChatActivity);
        AppHost.command("type chat_message_input hello bob");
        AppHost.command("tap chat_send");
        String[] pm = bob.await(36, m -> true).f;
        assertEquals("alice", pm[2]);
        assertTrue(pm[6].contains("hello bob"));
        // the window shows it as alice's own line
        AppHost.pump(300);
        assertEquals("javascript:addChat('hello bob',true);", shadowOf(SaboPmBridge.wv).getLastLoadedUrl());
        // a reply of two lines reaches the page's script as one string
        bob.send(36, "alice", "000000", "two\r\nlines");
        AppHost.pump(1000);
        assertEquals("javascript:addChat('two\\r\\nlines',false);", shadowOf(SaboPmBridge.wv).getLastLoadedUrl());

        AppHost.command("back");
        AppHost.pump(500);
        bob.send(36, "alice", "000000", "hi alice");
        AppHost.pump(1500);
        MainActivity main = (MainActivity) AppHost.top();
        assertTrue(AppHost.text(main.tabLayout).contains("Private\nNEW"));
        assertTrue(AppHost.text(main.findViewById(R.id.private_chat_list)).contains("bob |  (1)"));

        AppHost.command("tap (1)"); // bob's row in the Private tab, not bob in the user list
        // the window's page is slow to load: its history waits for it
        AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(SaboPmBridge.wv).getLastLoadedUrl());
        AppHost.pump(1000);
        assertEquals("javascript:addChat('hi alice',false);", shadowOf(SaboPmBridge.wv).getLastLoadedUrl());
        assertTrue(AppHost.top() instanceof PrivateChatActivity);
        assertFalse(AppHost.text(main.tabLayout).contains("NEW"));
    }

    @Test
    public void refusalNicknameLinkAndThePlainPmScreen() throws Exception {
        // CheckIgnore refuses a PM to the quiz bot; its reply comes before the window is attached
        AppHost.command("tap QuizBot");
        Thread.sleep(500);
        AppHost.pump(1000);
        assertEquals("Private messages blocked!", ShadowToast.getTextOfLatestToast());
        AppHost.command("back");
        AppHost.pump(500);

        // a long press opens PMChatActivity, which sends through bob's PmSession
        AppHost.command("long bob");
        AppHost.pump(1000);
        assertTrue(AppHost.top() instanceof PMChatActivity);
        AppHost.command("type messageInput hi from the plain screen");
        AppHost.command("tap sendButton");
        assertEquals("alice: hi from the plain screen", bob.await(36, m -> true).f[6]);
        bob.send(36, "alice", "000000", "hi from bob");
        AppHost.pump(1000);
        assertEquals("  - alice: hi from the plain screen\n  - hi from bob\n", AppHost.text(AppHost.top().findViewById(R.id.messageList)));
        AppHost.command("back");
        AppHost.pump(500);

        // bob's 1:1 invite puts his nickname link in the chat log; following it opens his PM window
        bob.send(31, "request", "alice");
        AppHost.pump(1500);
        String link = null;
        for (Object line : AppState.chatLines) {
            if (String.valueOf(line).contains("nickname://")) link = String.valueOf(line).replaceAll("(?s).*href=\"(nickname://[^\"]*)\".*", "$1");
        }
        WebView log = (WebView) AppHost.top().findViewById(0x7f0a0093);
        shadowOf(log).getWebViewClient().shouldOverrideUrlLoading(log, link);
        AppHost.pump(1000);
        assertEquals("bob", AppHost.top().getTitle().toString());
    }
}
