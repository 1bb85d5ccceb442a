/*
 * Logs in as an admin through AppHost, edits the site settings tabs and one room's description,
 * password, bot and colour tabs, then leaves. It reopens each screen and checks that every value
 * comes back. A second test saves guest rights for a site whose guest rights have no colour, then
 * checks the colour button text.
 */
package host;

import static host.AppHost.command;
import static host.AppHost.login;
import static host.AppHost.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.chat3.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room administration: the site settings tabs and a room's design, bot and colour tabs, saved and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminFlowTest {
    @After
    public void stop() {
        AppHost.shutdown();
    }

    /**
     * Runs the commands in order with a 300 ms pump after each, then a one second pump so replies
     * to the last command arrive before the caller asserts.
     */
    static void run(String... commands) {
        for (String c : commands) {
            command(c);
            pump(300);
        }
        pump(1000);
    }

    /**
     * Looks the view up by its id name under the current root and returns its text; the cast fails
     * if that id does not name a TextView.
     */
    static String shown(String id) {
        return ((TextView) AppHost.find(AppHost.root(), id)).getText().toString();
    }

    @Test
    public void adminSavesSiteSettingsAndARoom() throws Exception {
        // The admin room list lives in static AppGlobals, so rooms from an earlier test in the
        // same process are dropped first.
        AppGlobals.adminRooms.clear();
        login("Mirolio Demo", "admin", "admin123");
        run("menu Room settings");
        assertEquals("Mirolio Demo", shown("roomNameField"));
        // After back, Room settings is opened again so the asserts below read values loaded back,
        // not text still sitting in the fields.
        run("type roomNameField Demo Two", "tap save_settings", "tap Room", "type guest_msg_max_length 90",
                "tap guest_color_button", "tap #FF0000", "tap OK", "tap guest_save_button", "tap Admins", "type edit_text admin, moderator",
                "tap save_text", "tap Bans", "type filter_input_one darn", "type filter_input_two d**n", "tap Add", "tap Export",
                "back", "menu Room settings", "tap Bans");
        assertEquals("admin, moderator", shown("edit_text"));
        assertTrue(AppHost.text(AppHost.root()).contains("darn | d**n"));
        run("tap Room");
        assertEquals("Demo Two", shown("roomNameField"));
        assertEquals("90", shown("guest_msg_max_length"));
        assertEquals("#FF0000", shown("guest_color_button"));

        // The room password holds a '>' so the test can check that this character comes back
        // unchanged through save and load.
        run("back", "menu Rooms admin", "tap Music", "type body_edittext Music and voice room, now louder",
                "type title_edittext se>cret", "tap save_room_settings_button", "tap Bot", "type bot_name DJBot", "tap bot_color_button", "tap #0000FF", "tap OK",
                "tap bot_save_button", "tap Colours", "tap colorButton1", "tap #00FF00", "tap Confirm", "tap save_color_settings_button");
        AppGlobals.adminRooms.clear(); // the rooms come again from the server
        // Two backs, then reopening Rooms admin and Music, make the room tabs fill from the
        // freshly fetched rooms.
        run("back", "back", "menu Rooms admin", "tap Music");
        assertEquals("Music and voice room, now louder", shown("body_edittext"));
        assertEquals("se>cret", AppGlobals.connectionTask.password); // as the server keeps it
        assertEquals("DJBot", shown("bot_name"));
        assertEquals("#0000FF", shown("bot_color_button"));
        run("tap Colours");
        assertEquals("#00FF00", shown("colorButton1"));
    }

    @Test
    public void guestRightsSavedWithNoColourPickedShowAgain() throws Exception {
        login("Music Corner", "deejay", "dj123"); // its guest rights have no colour
        run("tap Normal profile", "menu Room settings", "tap guest_save_button");
        // With no colour picked or stored, the button shows a lone '#' rather than a colour code.
        assertEquals("#", shown("guest_color_button"));
    }
}
