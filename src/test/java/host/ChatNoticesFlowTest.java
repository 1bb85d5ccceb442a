package host;

import static host.AppHost.chatHas;
import static host.AppHost.command;
import static host.AppHost.login;
import static host.AppHost.pump;
import static host.AppHost.top;
import static org.junit.Assert.assertTrue;

import app.chat4.AppState;

import com.mirolio.mobile.DisconnectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the chat screen shows of the user's own actions and of the server: undercover, status, hand, quiz, notices, errors. */
@RunWith(RobolectricTestRunner.class)
public class ChatNoticesFlowTest {
    static final String DEMO = "mirolio-demo-000001";

    @After
    public void stop() {
        AppHost.shutdown();
    }

    @Test
    public void undercoverLoginUsesTheChosenName() throws Exception {
        login("Music Corner", "deejay", "dj123");
        command("type txt_name Mystery");
        command("tap Advanced profile");
        pump(2000);
        assertTrue(chatHas("Hi Mystery (deejay), enjoy Stage"));
    }

    @Test
    public void statusHandQuizAndAdminNotices() throws Exception {
        AppState.chatLines.clear();
        login("Mirolio Demo", "admin", "admin123");
        RawClient bob = new RawClient(AppHost.chat.getPort(), DEMO, "bob", "", 1), moderator = new RawClient(AppHost.chat.getPort(), DEMO, "moderator", "mod123", 1);
        for (String c : new String[]{"type send_text_input Paris", "tap send_button", "menu Status", "tap Busy", "tap hand_button"}) {
            command(c);
            pump(300);
        }
        moderator.send(19); // a desktop client clears the room's text
        pump(2000);
        assertTrue(chatHas("Correct! admin found the answer.") && chatHas("1.) admin: 1"));
        assertTrue(bob.got(12, "admin\u00032") && bob.got(11, "admin\u0003-\u00031001"));
        assertTrue(chatHas("[Chat cleared] Admin:moderator"));
    }

    @Test
    public void serverErrorThenDisconnect() throws Exception {
        login("Mirolio Demo", "alice", "");
        command("tap 4-Staff");
        pump(1000);
        assertTrue(AppHost.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Guests are not allowed to enter."));
        AppHost.chat.stop();
        pump(2000);
        assertTrue(top() instanceof DisconnectActivity);
    }
}
