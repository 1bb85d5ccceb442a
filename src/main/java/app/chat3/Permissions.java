package app.chat3;

/**
 * The rights of the logged-in user, from field 7 of the Login packet. That field is a string of
 * digits, one flag per character in the order of the fields below, like the user flags of the
 * user record ("1" allows, "0" or a missing character denies).
 */
public class Permissions {
    // Block actions, in BlockType order.
    public int camBlock;
    public int micBlock;
    public int msgBlock;
    public int mute;
    public int gag;
    public int ban;
    // Moderation on other users.
    public int kick;
    public int moveToMeeting;
    public int moveToMe;
    public int privateChat;
    // Message targets offered in the chat popup.
    public int teamOption;
    public int privateOption;
    public int vipPrivateOption;
    // Room behaviour.
    public int logJoins;
    public int showUserKey;
    public int undercoverMode;
    public int showActions;
    public int allowInvisible;

    public void parse(String flags) {
        int[] f = new int[18];
        for (int i = 0; flags != null && i < f.length && i < flags.length(); i++) {
            f[i] = Math.max(Character.digit(flags.charAt(i), 10), 0);
        }
        camBlock = f[0];
        micBlock = f[1];
        msgBlock = f[2];
        mute = f[3];
        gag = f[4];
        ban = f[5];
        kick = f[6];
        moveToMeeting = f[7];
        moveToMe = f[8];
        privateChat = f[9];
        teamOption = f[10];
        privateOption = f[11];
        vipPrivateOption = f[12];
        logJoins = f[13];
        showUserKey = f[14];
        undercoverMode = f[15];
        showActions = f[16];
        allowInvisible = f[17];
    }
}
