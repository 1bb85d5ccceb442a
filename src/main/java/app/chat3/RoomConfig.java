package app.chat3;

import app.model.UserClass;

import java.util.regex.Pattern;

/**
 * One room as the admin room list holds it (Admin/acRooms). parse reads a record whose fields are
 * separated by separatorSo, in the order ChatUtils.sendAdminEdit sends them back (its parameters 2
 * to 23), followed by motdClass. The int switches are 1 for on and 0 for off.
 */
public class RoomConfig {
    /** The room number; the admin room list is keyed by it. */
    public int roomNumber;
    /** The room's position in the admin list, set by the caller after parse. */
    public int listPosition;
    public int roomId;
    public int userId;
    public int hostId;
    public int regionId;
    public int levelId;
    /** The room type, a position in the type spinner. */
    public int roomType;
    /** The lowest class that may join. */
    public UserClass joinClass = UserClass.Guest;
    /** Only a class above this one may change the motd. */
    public UserClass motdClass = UserClass.Guest;
    /** The design: seven colours (hex, no '#') and a background URL, separated by '|'. */
    public String design = "";
    public String roomName = "";
    public String locale = "";
    public String motd = "";
    public String ownerName = "";
    public String password = "";
    public String botName = "";
    public String botIcon = "";
    public String botColor = "";
    public String botTextColor = "";
    /** The bot's UserClass ordinal, as text. */
    public String botClass = "0";
    public int botEnabled;
    public String botWelcome = "";
    // The parts of design, in its order.
    public String statusA = "";
    public String statusB = "";
    public String statusC = "";
    public String extraA = "";
    public String extraB = "";
    public String extraC = "";
    public String extraD = "";
    public String extraE = "";

    public void parse(String record) {
        String[] f = record.split(Pattern.quote(AppGlobals.separatorSo), -1);
        roomNumber = intAt(f, 0);
        listPosition = intAt(f, 1);
        roomId = intAt(f, 2);
        userId = intAt(f, 3);
        hostId = intAt(f, 4);
        regionId = intAt(f, 5);
        levelId = intAt(f, 6);
        roomType = intAt(f, 7);
        joinClass = classAt(f, 8);
        design = at(f, 9);
        roomName = at(f, 10);
        locale = at(f, 11);
        motd = at(f, 12);
        ownerName = at(f, 13);
        botName = at(f, 14);
        botIcon = at(f, 15);
        botColor = at(f, 16);
        botTextColor = at(f, 17);
        botClass = at(f, 18);
        botEnabled = intAt(f, 19);
        botWelcome = at(f, 20);
        password = at(f, 21);
        motdClass = classAt(f, 22);
        parseExtras();
    }

    /** Splits design into statusA..C and extraA..E; missing parts become "". */
    public void parseExtras() {
        String[] p = design.split(Pattern.quote("|"), -1);
        statusA = at(p, 0);
        statusB = at(p, 1);
        statusC = at(p, 2);
        extraA = at(p, 3);
        extraB = at(p, 4);
        extraC = at(p, 5);
        extraD = at(p, 6);
        extraE = at(p, 7);
    }

    private static String at(String[] parts, int i) {
        return i < parts.length ? parts[i] : "";
    }

    private static int intAt(String[] parts, int i) {
        try {
            return Integer.parseInt(at(parts, i));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static UserClass classAt(String[] parts, int i) {
        int n = intAt(parts, i);
        return n >= 0 && n < UserClass.values().length ? UserClass.values()[n] : UserClass.Guest;
    }
}
