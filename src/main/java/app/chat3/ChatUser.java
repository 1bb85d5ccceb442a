/*
 * Holds one chat participant's state in public fields and derives display values from it. refresh
 * updates names, font, visibility and icon, then normalizes the font code. Blocks live in six
 * Boolean flags: applyBlock and clearBlock set them, and getBlockType and updateIcon read them.
 * Visibility compares this user's rank and status with AppGlobals.currentUser, so that user must
 * be set before refresh runs. Ranks and statuses are compared by enum ordinal, so the declared
 * order of UserClass and UserStatus decides the results.
 */
package app.chat3;

import app.model.BlockType;
import app.model.UserClass;
import app.model.UserStatus;
import app.model.UserType;

public class ChatUser
{
    /**
     * These four flags, camBlocked and micBlocked have no initializer, so they start null;
     * getBlockType unboxes all six, so each must be assigned before it or updateIcon runs.
     */
    public Boolean msgBlocked;
    public Boolean muted;
    public Boolean gagged;
    public Boolean banned;
    public String jid;
    public String name;
    public String message;
    public String displayTag;
    public String tagInfo;
    public String fontCode;
    public String keyCode;
    public UserType userType;
    public int micState;
    public int rankValue;
    public int fontIndex;
    public Boolean isGuest;
    public String ipAddress;
    public String theme;
    public String website;
    public Boolean flagged = Boolean.FALSE;
    public int mode;
    public int userCode;
    public boolean isPrem;
    public UserClass rank;
    public UserStatus status;
    public Boolean camBlocked;
    public Boolean micBlocked;
    public String userKey;
    public String realName;
    public String location;
    public int level;
    public boolean stealthMode;
    public boolean modLocked;
    /**
     * Declared above the five flags it initializes because field initializers run in textual
     * order; placed after them, it would still be null when they read it.
     */
    private Boolean defaultFlag = Boolean.FALSE;
    // opaque black
    public int color = -16777216;
    public Boolean visible = defaultFlag;
    public Boolean online = defaultFlag;
    public Boolean ignored = defaultFlag;
    public Boolean highlighted = defaultFlag;
    public Boolean hidden = defaultFlag;
    public String label = "";
    public String bio = "";
    public String userName = "";
    public String nickName = "";
    public String displayName = "";
    public int iconRes = 0;
    public UserFeatures features = new UserFeatures();
    public ChatExtras extras = new ChatExtras();

    /**
     * Admin and every UserClass constant declared after it count; rank must be non-null.
     */
    public Boolean isAdminMode()
    {
        return rank.ordinal() >= UserClass.Admin.ordinal();
    }

    public Boolean isModMode()
    {
        return rank.ordinal() >= UserClass.Moderator.ordinal();
    }

    // The strongest active block wins: Ban > Gag > Mute > MsgBlock > MicBlock > CamBlock
    public BlockType getBlockType()
    {
        // Each step overrides the previous result only when its own flag is set. For example,
        // muted and camBlocked both true gives CamBlock, then Mute, and Mute stays because gagged
        // and banned are false.
        BlockType none = BlockType.None;
        BlockType afterCam = camBlocked.booleanValue() ? BlockType.CamBlock : none;
        BlockType afterMic = micBlocked.booleanValue() ? BlockType.MicBlock : afterCam;
        BlockType afterMsg = msgBlocked.booleanValue() ? BlockType.MsgBlock : afterMic;
        BlockType afterMute = muted.booleanValue() ? BlockType.Mute : afterMsg;
        BlockType afterGag = gagged.booleanValue() ? BlockType.Gag : afterMute;
        return banned.booleanValue() ? BlockType.Ban : afterGag;
    }

    public Boolean hasReservedCode()
    {
        // Both bounds are exclusive: 1001 through 2999 count, while 1000 and 3000 do not.
        int code = this.micState;
        return code > 1000 && code < 3000;
    }

    public void refresh()
    {
        // updateVisibility must precede updateIcon, which reads visible. updateFont runs before
        // normalizeFont, so fontIndex comes from the code before an empty, f0 or f1 code is turned
        // into f2.
        updateNames();
        updateFont();
        updateVisibility();
        updateIcon();
        normalizeFont();
        // Blinking is dropped for ranks below User and for anyone with a nickname.
        if (features.blink == 1 && (rank.ordinal() < UserClass.User.ordinal() || nickName.length() > 0)) {
            features.blink = 0;
        }
    }

    public void updateFont()
    {
        // Every "f" is removed before parsing, so "f12" is parsed as "12"; 0 is the default passed
        // for text that does not parse. fontCode must be non-null.
        fontIndex = ChatUtils.parseIntOrDefault(fontCode.replace("f", ""), 0);
    }

    // Invisible users are hidden from viewers of equal or lower rank; Root users are
    // hidden except from architects, and Root viewers see everyone but architects.
    public void updateVisibility()
    {
        // Later rules override earlier ones. A Root viewer looking at an Invisible Root user: the
        // first rule gives false, the Root-target rule keeps false, and the Root-viewer rule sets
        // true.
        int ordinal = rank.ordinal();
        int viewerOrdinal = AppGlobals.currentUser.rank.ordinal();
        Boolean yes = Boolean.TRUE;
        visible = yes;
        if (ordinal >= viewerOrdinal && status.ordinal() == UserStatus.Invisible.ordinal()) {
            visible = Boolean.FALSE;
        }
        UserClass root = UserClass.Root;
        if (ordinal == root.ordinal()) {
            visible = Boolean.FALSE;
            if (viewerOrdinal == UserClass.Architect.ordinal()) {
                visible = yes;
            }
        }
        if (viewerOrdinal == root.ordinal()) {
            visible = yes;
            if (ordinal == UserClass.Architect.ordinal()) {
                visible = Boolean.FALSE;
            }
        }
        if (AppGlobals.currentUser.name.equalsIgnoreCase(name)) {
        }
    }

    public void updateNames()
    {
        // label is passed its own current value, so each refresh builds on the previous result.
        displayTag = ChatUtils.formatDisplayName(name, nickName, features.sign, rank.ordinal());
        label = ChatUtils.getUserDisplayName(nickName, label, rank);
    }

    public void updateIcon()
    {
        // status must be non-null, since a switch on a null enum throws. A status without a case
        // starts from 0 before the overrides below.
        switch (status) {
            case Busy:
                iconRes = 2131231159;
                break;
            case Brb:
                iconRes = 2131232943;
                break;
            case Away:
                iconRes = 2131231148;
                break;
            case Tel:
                iconRes = 2131232894;
                break;
            case InLove:
                iconRes = 2131232780;
                break;
            case Spoiled:
                iconRes = 2131232938;
                break;
            case Happy:
                iconRes = 2131232720;
                break;
            case UnHappy:
                iconRes = 2131232949;
                break;
            case Desperate:
                iconRes = 2131231202;
                break;
            case Idle:
                iconRes = 2131232775;
                break;
            case Invisible:
                iconRes = 2131232781;
                break;
            default:
                iconRes = 0;
                break;
        }
        // Each later check overwrites iconRes, so a later rule takes precedence over an earlier
        // one. For example, micState 1 with ignored set ends on the last assignment.
        if (ignored) {
            iconRes = 2131232776;
        }
        // Any active block sets this icon. The next check replaces it only when Mute is the
        // strongest block, so a Mute under a Gag or Ban keeps this one.
        if (getBlockType().ordinal() > BlockType.None.ordinal()) {
            iconRes = 2131232714;
        }
        if (getBlockType() == BlockType.Mute) {
            iconRes = 2131232847;
        }
        if (hasReservedCode()) {
            iconRes = 2131232719;
        }
        // Read directly, not through getBlockType, so these two override the block icon even when
        // a Ban is also set.
        if (micBlocked) {
            iconRes = 2131232847;
        }
        if (camBlocked) {
            iconRes = 2131231185;
        }
        if (micState == 1) {
            iconRes = 2131232937;
        }
        // Needs visible from updateVisibility; an Invisible user who is still shown keeps the
        // Invisible icon over the block and mic icons.
        if (visible && status == UserStatus.Invisible) {
            iconRes = 2131232781;
        }
        // The final override reuses the Mute and micBlocked icon whenever micState is 1 and the
        // user is ignored or audio is muted in AppGlobals.cacheStore.
        if (micState == 1 && (ignored || AppGlobals.cacheStore.audioMuted)) {
            iconRes = 2131232847;
        }
    }

    // Empty, "f0" and "f1" font codes all end up as "f2"
    public void normalizeFont()
    {
        // Each step feeds the next check, which is how an empty code reaches f2 in one call;
        // fontCode must be non-null.
        if (fontCode.equals("")) {
            fontCode = "f1";
        }
        if (fontCode.equals("f0")) {
            fontCode = "f1";
        }
        if (fontCode.equals("f1")) {
            fontCode = "f2";
        }
    }

    public void applyBlock(BlockType blockType)
    {
        // Other flags stay set, so several blocks can be active at once. None changes nothing.
        switch (blockType) {
            case CamBlock:
                camBlocked = Boolean.TRUE;
                return;
            case MicBlock:
                micBlocked = Boolean.TRUE;
                return;
            case MsgBlock:
                msgBlocked = Boolean.TRUE;
                return;
            case Mute:
                muted = Boolean.TRUE;
                return;
            case Gag:
                gagged = Boolean.TRUE;
                return;
            case Ban:
                banned = Boolean.TRUE;
                return;
            default:
                return;
        }
    }

    public void clearBlock(BlockType blockType)
    {
        // Clearing a lesser block leaves banned untouched, so getBlockType can still report Ban.
        switch (blockType) {
            case CamBlock:
                camBlocked = Boolean.FALSE;
                break;
            case MicBlock:
                micBlocked = Boolean.FALSE;
                break;
            case MsgBlock:
                msgBlocked = Boolean.FALSE;
                break;
            case Mute:
                muted = Boolean.FALSE;
                break;
            case Gag:
                gagged = Boolean.FALSE;
                break;
            case Ban:
                banned = Boolean.FALSE;
                break;
            default:
                break;
        }
        // Lifting a ban lifts every other block too
        if (blockType == BlockType.Ban) {
            Boolean no = Boolean.FALSE;
            camBlocked = no;
            micBlocked = no;
            msgBlocked = no;
            muted = no;
            gagged = no;
        }
    }
}
