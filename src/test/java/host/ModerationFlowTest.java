package host;

import static host.AppHost.command;
import static host.AppHost.login;
import static host.AppHost.pump;
import static host.AppHost.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat3.AppGlobals;
import app.model.BlockType;
import app.model.UserStatus;

import com.mirolio.mobile.SiteUserListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Site users and the join log: an admin acts on another user from the long-press menus. */
@RunWith(RobolectricTestRunner.class)
public class ModerationFlowTest {
    @After
    public void stop() {
        AppHost.shutdown();
    }

    @Test
    public void adminGagsMovesAndBansBob() throws Exception {
        AppGlobals.siteUsers.clear();
        AppGlobals.joinLog.clear();
        login("Mirolio Demo", "admin", "admin123");
        RawClient bob = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "bob", "", 1);
        pump(2000);

        command("menu Site users");
        pump(1000);
        command("type txt_room_list_search zz");
        assertEquals(0, ((SiteUserListActivity) top()).filteredUsers.size());
        command("type txt_room_list_search bo");
        assertEquals(1, ((SiteUserListActivity) top()).filteredUsers.size());
        command("long bob");
        command("tap Gag");
        command("long bob");
        command("tap Move To #");
        pump(1000);
        command("tap Staff"); // ChannelListActivity hands the room back
        pump(1500);
        assertTrue(bob.got(15, "bob\u0003admin\u00034\u0003" + BlockType.Gag.ordinal() + "\u00031"));
        assertTrue(bob.got(28, "\u00034"));

        command("back");
        pump(1000);
        command("menu Join log");
        pump(1000);
        command("long bob");
        command("tap Ban");
        pump(1500);
        assertTrue(bob.got(15, "bob\u0003admin\u00034\u0003" + BlockType.Ban.ordinal() + "\u00031"));
    }

    @Test
    public void aModeratorWhoTurnsInvisibleLeavesAGuestsSiteUsers() throws Exception {
        AppGlobals.siteUsers.clear();
        login("Mirolio Demo", "alice", "");
        RawClient moderator = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "moderator", "mod123", 1);
        pump(2000);
        command("menu Site users");
        pump(1000);
        SiteUserListActivity list = (SiteUserListActivity) top();
        assertEquals(1, list.filteredUsers.size());
        moderator.send(12, "" + UserStatus.Invisible.ordinal());
        assertTrue(AppHost.pumpUntil(() -> list.filteredUsers.isEmpty()));
    }
}
