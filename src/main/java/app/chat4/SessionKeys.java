/*
 * Process-wide static strings for the login mode, nickname, option code and confirm flag; all
 * start null.
 */
package app.chat4;

public abstract class SessionKeys {
    public static String loginMode;
    public static String nickname;
    public static String optionCode;
    public static String confirmFlag;
}
