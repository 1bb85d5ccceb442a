/*
 * Holds the chat client's session, room, permission and theme settings as static fields shared by
 * the whole process, so any class reads and writes them without an instance; ErrorMapper, for one,
 * reads roomName when it builds the closed-room message.
 */
package app.chat4;

import app.model.AudioSampleRate;
import app.model.UserClass;

import java.util.ArrayList;

public abstract class AppState {

    /**
     * Theme and display strings start as null, so readers must check for null before use, unlike
     * the room strings below, which start empty.
     */
    public static String textColor = null;
    public static String chatSubtitle = null;
    public static String chatUrl = null;

    public static String backgroundImageUrl = null;
    public static String gradientColor = null;

    public static String themeTextColor = null;
    public static String themeColor = null;
    public static String backgroundColor = null;

    /**
     * The Boolean flags are boxed but given initial values, so unboxing them only fails if code
     * later assigns null.
     */
    public static Boolean isConnected = false;
    public static Boolean isReconnecting = false;
    public static long connectStartTime = 0;
    public static long connectElapsed = 0;
    public static Integer roomId = 0;

    public static String roomNews = "";
    public static String roomName = "";

    public static String roomPassword = "";
    public static String userStatus = "";
    public static String roomSubject = "";
    public static Boolean isMuted = false;
    public static Boolean isLocked = false;
    public static AudioSampleRate audioFormat = AudioSampleRate.ft8000Hz;
    public static Boolean isAdmin = false;
    public static String sessionId = "";
    public static String moveKey = "";
    public static String inviteNote = "";

    public static UserClass userType = UserClass.Guest;
    public static Boolean allowVideo = true;
    public static Boolean allowAudio = true;
    public static Boolean allowText = true;
    public static Boolean allowShare = true;
    public static Boolean allowRecord = true;
    public static Boolean allowInvite = true;

    public static boolean useNewsMarquee = false;
    public static String pendingChatHtml = "";

    public static ArrayList chatLines = new ArrayList();
    public static boolean chatPageReady = false;
}
