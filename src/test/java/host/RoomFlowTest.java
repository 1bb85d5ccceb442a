/*
 * Checks room browsing against the servers AppHost starts: search filtering, joining, marking a
 * favourite, joining a locked room with its password, a moderator moving a user into the locked
 * room, and the attempts count on the account password screen. Most results are read from the
 * static AppState.chatLines through said(), which is why setup clears that log.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ListView;

import com.mirolio.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.chat3.AppGlobals;
import app.chat4.AppState;

/** The room list and favourites tabs, room passwords and moves, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class RoomFlowTest {
    /**
     * The chat log, room password and move key are static and outlive a test, so they are reset
     * before the servers start.
     */
    @Before
    public void start() throws Exception {
        AppState.chatLines.clear();
        AppState.roomPassword = AppState.moveKey = ""; // the room password and move key of an earlier test
        AppHost.startServers();
    }

    /**
     * Stops the chat and query servers that start() launched.
     */
    @After
    public void stop() {
        AppHost.chat.stop();
        AppHost.query.stop();
    }

    /**
     * Converts each log line from HTML to plain text before searching, so markup around a name or
     * room does not break the match; an empty log gives false.
     */
    static boolean said(String text) {
        for (Object line : AppState.chatLines) if (Html.fromHtml(String.valueOf(line)).toString().contains(text)) return true;
        return false;
    }

    @Test
    public void searchJoinFavouriteAndJoinTheLockedFavouriteWithItsPassword() {
        AppHost.login("alice");
        AppHost.command("type room_search_box mus");
        AppHost.pump(500);
        String rooms = AppHost.text(AppGlobals.roomListFragment.getView());
        assertTrue(rooms.contains("2-Music") && !rooms.contains("Lobby"));
        AppHost.command("tap Music");
        AppHost.pump(1500);
        assertTrue(said("Welcome alice to Music"));

        // A type command with no text empties the search box so every room is listed again;
        // tapping VIP Lounge's check_person marks room 3 as the only favourite.
        AppHost.command("type room_search_box");
        AppHost.command("tap VIP Lounge / check_person");
        assertEquals(Collections.singletonList(3), AppGlobals.cacheStore.getFavorites());
        ListView favourites = AppGlobals.favoriteRoomsFragment.getView().findViewById(R.id.favorite_list);
        assertTrue(AppHost.text(favourites).contains("VIP Lounge"));

        // Clicks position 0 of the favourites list, which is VIP Lounge because it is the only
        // favourite.
        favourites.performItemClick(null, 0, 0);
        AppHost.pump(1500);
        // The locked room asks for a password; 1234 is typed in and confirmed with OK.
        AppHost.command("type - 1234");
        AppHost.command("tap OK");
        AppHost.pump(1500);
        assertTrue(said("Welcome alice to VIP Lounge"));
    }

    @Test
    public void roomCountsAndAModeratorsMovePastTheRoomPassword() throws Exception {
        // The moderator joins room 1 over the raw protocol before alice logs in, so he is already
        // there when she arrives.
        RawClient moderator = new RawClient(AppHost.chat.getPort(), "mirolio-demo-000001", "moderator", "mod123", 1);
        AppHost.login("alice");
        String rooms = AppHost.text(AppGlobals.roomListFragment.getView());
        // The room text is the assert message, so a failure prints what was listed.
        assertTrue(rooms, rooms.contains("1-Lobby | Users: 1-4") && rooms.contains("97-Meeting")); // its hide option is off
        // Type 28 with alice and room 3 moves her into VIP Lounge; no password is typed, yet she
        // must be welcomed there.
        moderator.send(28, "alice", "3");
        AppHost.pump(2000);
        assertTrue(said("Welcome alice to VIP Lounge"));
        moderator.close();
    }

    @Test
    public void accountPasswordScreenCountsTheAttemptsLeft() {
        AppHost.login("ayse");
        // The whole window is searched, so the count is found wherever the screen shows it.
        assertTrue(AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Remaining attempts: 2"));
        AppHost.command("type passwordTextBox wrong");
        AppHost.command("tap button_login");
        // One wrong password lowers the count from 2 to 1.
        AppHost.pump(1500);
        assertTrue(AppHost.text(AppHost.top().getWindow().getDecorView()).contains("Remaining attempts: 1"));
        AppHost.command("type passwordTextBox ayse123");
        AppHost.command("tap button_login");
        // The right password on the next try lets ayse in, and the Lobby welcome proves she
        // joined.
        AppHost.pump(2000);
        assertTrue(said("Welcome ayse to Lobby"));
        // 'Remember me' was not ticked: the password is not kept
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("password", ""));
    }
}
