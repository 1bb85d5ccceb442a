package app.chat3;

import app.model.UserStatus;

/**
 * Login values of the current session, set by the login screens and sent in the Welcome and
 * Password messages. Static and unsynchronized; the strings stay null until assigned.
 */
public abstract class AppConfig {
    /** The nickname typed at login. */
    public static String nickname;
    /** The password typed at login. */
    public static String password;
    /** The gender code, "F1" or "F2". */
    public static String gender;
    /** The device fingerprint, ChatUtils.sha1Uuid of the Android id. */
    public static String deviceId;
    public static UserStatus connectionMode = UserStatus.Online;
}
