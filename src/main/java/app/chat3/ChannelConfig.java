/*
 * Holds one channel's setup decoded from a string array that the caller has already split. The
 * constructor supplies empty texts and new map, permission and settings objects so load can fill
 * them in place. load reads fixed positions: 0 is a UserClass ordinal, 1 and 2 are names, 3 is
 * settings JSON, 4 is the emoticon list, 5 and 6 are host and port, 7 is permissions text, 8 and 9
 * are topic and title, and 22 is the allowed flag.
 */
package app.chat3;

import app.model.UserClass;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

// ── ChannelConfig ─────────────────────────────────────────────────────────────
public class ChannelConfig
{
    public UserClass       roomType;
    public String          userName;
    public String          realName;
    public ChatSettings    settings;
    public Map<String, String> emoticons;
    public String          serverHost;
    public String          serverPort;
    public Permissions     permissions;
    public String          topic;
    public String          roomTitle;
    public boolean         allowed;

    public ChannelConfig()
    {
        this.roomTitle  = "";
        this.topic      = "";
        this.userName   = "";
        this.realName   = "";
        this.emoticons  = new HashMap();
        this.permissions = new Permissions();
        this.settings   = new ChatSettings();
    }

    public void load(String[] parts)
    {

        this.roomType = UserClass.values()[Integer.parseInt(parts[0])];
        this.userName = parts[1];
        this.realName = parts[2];

        settings.parseJson(parts[3]);

        // Emoticons: separatorSo delimited entries, each entry separatorSi delimited
        String[] entries = parts[4].split(Pattern.quote(AppGlobals.separatorSo));
        for (String entry : entries)
        {
            if (entry.length() < 1) continue;
            String[] pair = entry.split(Pattern.quote(AppGlobals.separatorSi));
            if (pair.length < 1) continue;
            // An entry without the inner separator splits into one part, so pair[1] throws and the
            // empty catch drops that entry; a repeated code keeps the last value read.
            try { this.emoticons.put(pair[0], pair[1]); } catch (Exception e) {}
        }

        this.serverHost = parts[5];
        this.serverPort = parts[6];

        this.permissions.parse(parts[7]);

        this.topic     = parts[8];
        this.roomTitle = parts[9];

        // Only the exact text "1" sets allowed, and the array must hold at least 23 items or this
        // index throws.
        this.allowed = parts[22].equals("1");
    }
}
