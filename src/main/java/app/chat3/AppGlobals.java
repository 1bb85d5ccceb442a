/*
 * Holds process-wide mutable state as public static fields that any class reads and writes
 * directly: references to live activities and fragments, connection and login flags, the signed-in
 * user, lookup maps for room users, sessions, badges and media, HTML templates for rank titles,
 * and the query server list. Only FAVORITES is final, so every other value can be replaced at run
 * time, and fields without an initializer start as null. Nothing here synchronizes access, so code
 * that touches these fields from socket or worker threads must arrange its own ordering. The class
 * is abstract and has no instance members, so it is used only through its static fields.
 */
package app.chat3;

import android.content.Intent;

import app.chat.SocketClient;
import app.chat2.ChatFragment;
import app.chat2.FavoriteRoomsFragment;
import app.chat2.PrivateChatListFragment;
import app.chat2.RoomListFragment;
import app.chat2.ServerListFragment;
import app.chat2.SortedServerListFragment;
import app.chat4.LoginInfo;
import app.chat4.RoomConfig;
import app.design.BotSettingsFragment;
import app.design.ColorSettingsFragment;
import app.design.DesignSettingsFragment;
import app.design.FilterListFragment;
import app.design.GuestSettingsFragment;
import app.design.SettingsFragment;
import app.design.UserSettingsFragment;
import app.design.TextInputFragment;
import codec.PmSession;
import settings.PreferenceStore;

import com.mirolio.mobile.AdminRoomsActivity;
import com.mirolio.mobile.SiteUserListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Global values used throughout the application
 */
public abstract class AppGlobals {

    /**
     * Starts null, like the other activity and fragment references here, so readers must
     * null-check it; an activity held in a static field stays reachable until the field is
     * cleared.
     */
    public static android.support.v7.app.AppCompatActivity loadingActivity = null;
    public static RoomListFragment roomListFragment = null;
    public static PrivateChatListFragment privateChatListFragment = null;
    public static SortedServerListFragment spareServerList = null;
    public static ServerListFragment chatRoomDialog = null;
    public static FavoriteRoomsFragment favoriteRoomsFragment = null;
    public static Intent captureData = null;
    public static SortedServerListFragment serverListTab = null;
    public static SocketClient socketClient = null;
    public static String appVersion = "95";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.admin";
    /**
     * Both are zero until set, so any size computed from them before then comes out as zero.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int captureResultCode = 0;
    public static LoginInfo loginInfo = null;
    public static LoginInfo pendingLoginInfo = null;
    public static ChatFragment chatFragment = null;

    public static String lastHost;
    public static String serverSettings;
    public static String sessionToken;
    public static String loadingTitle;
    public static String loadingSentence = null;
    public static int roomCount = 0;
    public static int totalCapacity = 0;

    /**
     * Declared as boxed Boolean rather than boolean, so keep them non-null: unboxing a null in a
     * condition throws NullPointerException. The same holds for isOwner, loginAnswered,
     * isFirstRun, isSecure and isVisible.
     */
    public static Boolean isConnected = false;
    public static Boolean isReconnecting = false;
    public static Boolean isMuted = false;
    /**
     * Both nick fields start from the same literal, but they are separate fields, so changing
     * currentNick leaves defaultNick as it was.
     */
    public static String defaultNick = "guest";
    public static String currentNick = "guest";
    public static String accountId = "";
    public static String linkGender = "";
    public static String linkNickname = "";
    public static String linkPassword = "";
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = false;
    public static boolean notifyEnabled = false;

    /**
     * Rank levels are plain non-final ints. The first four run from 0 to 3 and the last four sit
     * apart at 96 to 99, so a range test such as rank <= rankAdmin excludes the last four.
     */
    public static int rankGuest = 0;
    public static int rankMember = 1;
    public static int rankModerator = 2;
    public static int rankAdmin = 3;
    public static int rankRestricted = 96;
    public static int rankSilenced = 97;
    public static int rankKicked = 98;
    public static int rankBanned = 99;

    public static String siteDomain = "talkhub.example";

    public static MicRecorder micRecorder = null;

    /**
     * Shared lists are created once at class load and changed in place, so a reference taken
     * elsewhere sees every later change.
     */
    public static ArrayList<ChatStatus> roomList = new ArrayList<>();
    public static ArrayList<ChatStatus> userList = new ArrayList<>();

    public static String lastMessageText = "";
    public static Date lastSyncDate;
    public static int unreadCount = 0;
    public static Boolean isOwner = false;
    public static ChannelConfig preferences = new ChannelConfig();
    public static boolean isRoomLocked = false;
    public static boolean systemAudioOn = false;
    public static boolean pendingMicClick = false;

    public static ChatUser currentUser = null;
    public static ChatUser currentSpeaker = null;

    /**
     * Private-message state is keyed by String, with one PmSession and one PrivateMessageFragment
     * per key. HashMap accepts a null key and is not thread-safe.
     */
    public static Map<String, PmSession> pmSessions = new HashMap<>();
    public static Map<String, PrivateMessageFragment> privateChats = new HashMap<>();

    public static Boolean loginAnswered = false;
    public static int passwordAttempts = 0;
    public static Boolean isFirstRun = false;
    public static Boolean isSecure = false;

    public static String tempNick = "";
    public static String tempRoom = "";

    public static boolean isDebugMode = false;

    public static PreferenceStore cacheStore = null;

    public static Map<String, ChatUser> roomUsers = new HashMap<>();
    /**
     * roomIconMap, joinLog, smileyMap and soundMap are raw Maps, so their keys and values are
     * unchecked Objects and reads need casts.
     */
    public static Map roomIconMap = new HashMap<>();
    public static Map<String, Integer> badgeMap = new HashMap<>();
    public static Map<String, String> titleMap = new HashMap<>();
    public static Map<String, String> flagMap = new HashMap<>();
    public static Map<Integer, AudioPlayer> audioPlayers = new HashMap<>();
    public static Map joinLog = new HashMap<>();
    public static Map<String, UserProfile> siteUsers = new HashMap<>();
    public static Map smileyMap = new HashMap<>();
    public static Map soundMap = new HashMap<>();
    /**
     * Holds app.chat3.RoomConfig, which is a different class from the imported
     * app.chat4.RoomConfig used by themeManager; connectionTask is also of the app.chat3 type.
     */
    public static Map<Integer, app.chat3.RoomConfig> adminRooms = new HashMap<>();
    public static Map<Integer, PageState> channelsByNumber = new HashMap<>();

    public static ArrayList<String> pendingMessages = new ArrayList<>();

    /**
     * One-character strings of the control characters with code points 1 to 5; the two further
     * below use 14 and 15.
     */
    public static String separatorSoh = Character.toString((char) 1);
    public static String separatorStx = Character.toString((char) 2);
    public static String separatorEtx = Character.toString((char) 3);
    public static String separatorEot = Character.toString((char) 4);
    public static String separatorEnq = Character.toString((char) 5);

    public static String separatorSo = Character.toString((char) 14);
    public static String separatorSi = Character.toString((char) 15);

    public static String defaultCode = "0";
    public static String eolTag = "[eol]";
    /** The SharedPreferences key of the favourite room list. */
    public static final String FAVORITES = "favorites";
    /** The GIF drawable that the loading dialog of ChatUtils.createLoadingDialog shows. */
    public static int loadingGif;
    public static boolean isTyping = false;
    public static boolean isAway = false;
    public static boolean isIdle = false;
    public static boolean isBusy = false;

    public static SiteUserListActivity userListActivity = null;
    public static AdminRoomsActivity adminRoomsActivity = null;

    public static RoomConfig themeManager = new RoomConfig();
    public static Boolean isVisible = false;

    /**
     * Each settings tab fragment is built once, when AppGlobals is first loaded, and every read
     * returns that same instance, so its state persists until the field is replaced.
     */
    public static SettingsFragment chatTab = new SettingsFragment();
    public static GuestSettingsFragment roomTab = new GuestSettingsFragment();
    public static UserSettingsFragment usersTab = new UserSettingsFragment();
    public static TextInputFragment adminsTab = new TextInputFragment();
    public static FilterListFragment bansTab = new FilterListFragment();
    public static DesignSettingsFragment designTab = new DesignSettingsFragment();
    public static BotSettingsFragment botTab = new BotSettingsFragment();
    public static ColorSettingsFragment coloursTab = new ColorSettingsFragment();

    public static app.chat3.RoomConfig connectionTask = null;
    public static PageState selectedChannel = null;

    /**
     * Wraps the nick in bold with a trailing colon and a non-breaking space; TitleFormatter
     * HTML-encodes the nick before filling it in.
     */
    public static String sabotageTitleFormat = "<b>%s:&nbsp;</b>";
    public static String textBorderFormat = "<span class=\"text_border\">%s</span>";
    /**
     * This template and the next three wrap an image and the text in a text_border span. The
     * kingBoss, lord, bigBoss, staff8 and ghost templates omit the span, and systemAdmin has a
     * span but no image.
     */
    public static String supervisorIconFormat = "<span class=\"text_border\"><IMG align=\"center\" src=\"file:///android_res/drawable/ut_supervisor\">&nbsp;%s</span>";
    public static String queenIconFormat = "<span class=\"text_border\"><IMG align=\"center\" src=\"file:///android_res/drawable/ut_queen\">&nbsp;%s</span>";
    public static String kingIconFormat = "<span class=\"text_border\"><IMG align=\"center\" src=\"file:///android_res/drawable/ut_king\">&nbsp;%s</span>";
    public static String ownerIconFormat = "<span class=\"text_border\"><IMG align=\"center\" src=\"file:///android_res/drawable/ut_owner\">&nbsp;%s</span>";
    public static String kingBossIconFormat = "<IMG align=\"center\" src=\"file:///android_res/drawable/ut_kingboss\">&nbsp;%s";
    public static String lordIconFormat = "<IMG align=\"center\" src=\"file:///android_res/drawable/ut_lord\">&nbsp;%s";
    public static String systemAdminIconFormat = "<span class=\"text_borders\">&nbsp;%s</span>";
    public static String bigBossIconFormat = "<IMG align=\"center\" src=\"file:///android_res/drawable/ut_staff5\">&nbsp;%s";
    public static String staff8IconFormat = "<IMG align=\"center\" src=\"file:///android_res/drawable/ut_staff8\">&nbsp;%s";
    public static String ghostIconFormat = "<IMG align=\"middle\" src=\"file:///android_res/drawable/ut_ghost\">&nbsp;%s";
    /**
     * This is the only template with two %s slots: a drawable resource name first, then the text.
     * TitleFormatter fills the first slot with its encoded bgColor argument.
     */
    public static String genericIconFormat = "<IMG align=\"middle\" src=\"file:///android_res/drawable/%s\">&nbsp;%s";
    public static String fireworks1Format = "<span><IMG align=middle src=\"file:///android_res/drawable/fireworks1\"></span>";
    public static String fireworks2Format = "<span><IMG align=middle src=\"file:///android_res/drawable/fireworks2\"></span>";
    public static String fireworksStaff8Format = "<span><IMG align=middle src=\"file:///android_res/drawable/fireworks_staff8\"></span>";
    /**
     * Takes only a drawable name and fixes the image height at 200; the three templates above take
     * no argument.
     */
    public static String fireworksImageFormat = "<span><IMG align=middle height=\"200\" src=\"file:///android_res/drawable/%s\"></span>";

    /**
     * Five query endpoints at indexes 0 to 4; any index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] serverUrls = new String[] {
            "http://q.talkhub.example/query",
            "http://q1.talkhub.example/query",
            "http://q2.talkhub.example/query",
            "http://q3.talkhub.example/query",
            "http://q4.talkhub.example/query"
    };

    /**
     * Host and port are both Strings, so the port must be parsed before it is used as a number.
     */
    public static String defaultServerHost = "192.168.1.106";
    public static String defaultServerPort = "19505";
}
