package app.chat4;

/**
 * Static, unsynchronized connection values. They stay null until assigned.
 */
public abstract class SessionKeys {
    public static String serverAddress;
    public static String serverPort;
    public static String accessKey;
    public static String clientVersion;
}
