/*
 * Describes a room's connection details and per-role rights, filled by parseFields from a
 * positional string array. Index 4 of that array carries JSON that Gson maps onto the nested
 * RoomSettings, UserRights, RoomOptions and AnimationSettings classes through their SerializedName
 * keys. The other entries are copied as strings, and the last is parsed as an integer.
 */
package app.chat4;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.chat3.ChatUtils;

public class RoomConfig {
    /**
     * Rights are numeric except color and sign; keys absent from the JSON leave ints at 0 and
     * strings at null, since Gson sets only the fields it finds keys for.
     */
    public class UserRights {
        @SerializedName("Messages")
        public int messages;
        @SerializedName("Camera")
        public int camera;
        @SerializedName("TalkTime")
        public int talkTime;
        @SerializedName("Animations")
        public int animations;
        @SerializedName("Microphone")
        public int microphone;
        @SerializedName("UserList")
        public int userList;
        @SerializedName("PrivateChat")
        public int privateChat;
        @SerializedName("One2OneChat")
        public int oneToOneChat;
        @SerializedName("EditProfile")
        public int editProfile;
        @SerializedName("ShowProfile")
        public int showProfile;
        @SerializedName("Color")
        public String color;
        @SerializedName("MessageToAdmin")
        public int messageToAdmin;
        @SerializedName("PrivateCamera")
        public int privateCamera;
        @SerializedName("Sign")
        public String sign;
    }

    public class AnimationSettings {
        @SerializedName("List")
        public String list;
        @SerializedName("Folder")
        public String folder;
    }

    public class RoomOptions {
        @SerializedName("AutoResetHandTime")
        public int autoResetHandTime;
        @SerializedName("AutoResetHand")
        public int autoResetHand;
        @SerializedName("AllowHtml5")
        public int allowHtml5;
        @SerializedName("AllowDesktop")
        public int allowDesktop;
        @SerializedName("AllowMobile")
        public int allowMobile;
        @SerializedName("AutoHdLock")
        public int autoHdLock;
        @SerializedName("DefaultRoom")
        public int defaultRoom;
        @SerializedName("UseDefaultTheme")
        public int useDefaultTheme;
        @SerializedName("PingMeter")
        public int pingMeter;
        @SerializedName("ShowRoomTitle")
        public int showRoomTitle;
        @SerializedName("WhoCanJoin")
        public int whoCanJoin;
        @SerializedName("GroupChat")
        public int groupChat;
        @SerializedName("Language")
        public String language;
    }

    /**
     * Guest and User hold separate rights objects, so each role's limits are read on their own;
     * either is null if its key is missing.
     */
    public class RoomSettings {
        @SerializedName("Guest")
        public UserRights guest;
        @SerializedName("User")
        public UserRights user;
        @SerializedName("Options")
        public RoomOptions options;
        @SerializedName("Animation")
        public AnimationSettings animation;
    }

    public String host;
    public String server;

    public String userId;
    public String nickname;

    public RoomSettings settings;

    public String title;
    public String room;
    public String token;

    public String language;
    public String theme;

    public int maxUsers;

    /**
     * Expects at least 11 entries in this fixed order: host, server, userId, nickname, settings
     * JSON, title, room, token, language, theme, maxUsers.
     */
    public void parseFields(String[] params) {
        try {
            Gson gson = new Gson();
            this.host = params[0];
            this.server = params[1];
            this.userId = params[2];
            this.nickname = params[3];
            // Malformed JSON makes Gson throw JsonSyntaxException, which the catch below does not
            // cover, so it propagates with fields 0 to 3 already set.
            this.settings = gson.fromJson(params[4], RoomSettings.class);
            this.title = params[5];
            this.room = params[6];
            this.token = params[7];
            this.language = params[8];
            this.theme = params[9];
            // maxUsers gets 0 as the fallback passed to parseIntOrDefault.
            this.maxUsers = ChatUtils.parseIntOrDefault(params[10], 0);

        } catch (NullPointerException ignored) {
            // Only a NullPointerException is caught, such as one from a null params array; a
            // shorter array throws ArrayIndexOutOfBoundsException out of the method, leaving the
            // earlier fields assigned and the later ones unchanged.
            ignored.printStackTrace();
        }
    }
}
