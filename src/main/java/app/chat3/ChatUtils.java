/*
 * Static helpers for the chat client: they map server action and error codes to display text,
 * build user and room display names from rank rules, and turn chat markup (animation tags,
 * emoticons, font spans) into HTML for display. Most helpers read or fill shared state in
 * AppGlobals and AppState, such as the current user, the preferences, the room and private-chat
 * maps and the animation and emoticon tables. initAnimationFileNames (or
 * initGeneratedAnimationList) and initEmoticonMaps fill tables that convertAni,
 * buildAnimationGalleryHtml and refreshFavoriteRooms read later, so those fill calls must run
 * first. Outgoing commands such as sendAdminEdit, sendSettings and getOrCreatePrivateChat go
 * through AppGlobals.socketClient.
 */
package app.chat3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.MessageType;
import app.chat.Permission;
import app.chat4.AppState;
import app.model.BlockType;
import app.model.ErrorCode;
import app.model.ServerAction;
import app.model.UserClass;
import app.model.UserStatus;

import com.google.gson.Gson;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.PrivateChatActivity;
import com.mirolio.mobile.R;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Declared abstract and holds only static members, so callers use it through the class name and
 * never create an instance.
 */
public abstract class ChatUtils {
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}" + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes of str as lowercase hex. A null str causes a
     * NullPointerException at getBytes. NoSuchAlgorithmException is declared, and sha1Uuid catches
     * it.
     */
    public static String sha1Hex(String str) throws NoSuchAlgorithmException {

        MessageDigest digest;
        digest = MessageDigest.getInstance("SHA-1");
        digest.reset();
        digest.update((str).getBytes(StandardCharsets.UTF_8));

        // The BigInteger is built with signum 1, so a digest whose first byte is 0x80 or higher
        // still counts as positive. %040x pads with leading zeros, so the result always has 40 hex
        // digits even when the digest starts with zero bytes.
        return String.format("%040x", new BigInteger(1, digest.digest()));
    }



    /**
     * Turns a server action into a localized label from the app's string resources, looked up
     * through the given Context. Each listed enum constant has its own resource. A null actionType
     * causes a NullPointerException at the switch, as switching on a null enum always does.
     */
    public static String getActionMessage(Context c, ServerAction actionType) {
        switch (actionType) {
            case atChangeNickName:
                return (c.getString(R.string.change_nickName));
            case atOne2OneBlocked:
                return (c.getString(R.string.onetoone_blocked));
            case atCamBlock:
                return (c.getString(R.string.camera_block));
            case atMicBlock:
                return (c.getString(R.string.microphone_block));
            case atMsgBlock:
                return (c.getString(R.string.message_block));
            case atMute:
                return (c.getString(R.string.mute));
            case atGag:
                return (c.getString(R.string.gag));
            case atBan:
                return (c.getString(R.string.ban));
            case atUnCamBlock:
                return (c.getString(R.string.unblock_camera));
            case atUnMicBlock:
                return (c.getString(R.string.unblock_microphone));
            case atUnMsgBlock:
                return (c.getString(R.string.unblock_message));
            case atUnMute:
                return (c.getString(R.string.unmute));
            case atUnGag:
                return (c.getString(R.string.ungag));
            case atUnBan:
                return (c.getString(R.string.unban));
            case atKick:
                return (c.getString(R.string.kick));
            case atHardKick:
                return (c.getString(R.string.hard_kick));
            case atExitBrowser:
                return (c.getString(R.string.exit_browser));
            case atMoveMeeting:
                return (c.getString(R.string.move_to_meeting_room));
            case atMoveToMe:
                return (c.getString(R.string.move_to_me));
            case atClearText:
                return (c.getString(R.string.clear_text));
            case atFreeMic:
                return (c.getString(R.string.free_mic));
            case atHandDown:
                return (c.getString(R.string.hand_down));
            case atTakeMic:
                return (c.getString(R.string.take_mic));
            case atUserAdd:
                return (c.getString(R.string.user_add));
            case atUserDelete:
                return (c.getString(R.string.user_deleted));
            case atUserLocked:
                return (c.getString(R.string.user_locked));
            case atUserUnLocked:
                return (c.getString(R.string.user_unlocked));
            case atUserPasswordChanged:
                return (c.getString(R.string.user_password_changed));
            case atUserClassIdChanged:
                return (c.getString(R.string.user_classid_changed));
            case atUserClassTextChanged:
                return (c.getString(R.string.user_classtext_changed));
            case atUserUserNameChanged:
                return (c.getString(R.string.user_username_changed));
            case atUserPermissionChanged:
                return (c.getString(R.string.user_permission_changed));
            case atUserHdLockChanged:
                return (c.getString(R.string.user_hdlock_changed));
            case atUserIconChanged:
                return (c.getString(R.string.user_icon_changed));
            case atUserColorChanged:
                return (c.getString(R.string.user_color_changed));
            case atUserSignChanged:
                return (c.getString(R.string.user_sign_changed));
            case atUserTalkTimeChanged:
                return (c.getString(R.string.user_talk_time_changed));
            case atUserBlinkChanged:
                return (c.getString(R.string.user_blink_changed));
            case atUserFlashnickChanged:
                return (c.getString(R.string.user_flashnick_changed));
            case atUserNotesChanged:
                return (c.getString(R.string.user_notes_changed));
            case atRoomNameChanged:
                return (c.getString(R.string.room_name_changed));
            case atRoomPasswordChanged:
                return (c.getString(R.string.room_password_changed));
            case atRoomNewsChanged:
                return (c.getString(R.string.room_news_changed));
            case atRoomSubjectChanged:
                return (c.getString(R.string.room_subject_changed));
            case atRoomWhoCanJoinChanged:
                return (c.getString(R.string.room_who_can_join_changed));
            case atRoomMinUserChanged:
                return (c.getString(R.string.room_user_changed));
            case atRoomDesignChanged:
                return (c.getString(R.string.room_design_changed));
            case atRoomPrivateChatChanged:
                return (c.getString(R.string.room_private_changed));
            case atRoomCameraChanged:
                return (c.getString(R.string.room_camera_changed));
            case atRoomMessageChanged:
                return (c.getString(R.string.room_message_changed));
            case atRoomMicrophoneChanged:
                return (c.getString(R.string.room_microphone_changed));
            case atRoomAdminMessagesChanged:
                return (c.getString(R.string.room_admin_msg_changed));
            case atRoomBotStopped:
                return (c.getString(R.string.bot_stopped));
            case atRoomBotStarted:
                return (c.getString(R.string.bot_started));
            case atRoomBotNameChanged:
                return (c.getString(R.string.bot_name_changed));
            case atRoomBotIconChanged:
                return (c.getString(R.string.bot_icon_changed));
            case atRoomBotColorChanged:
                return (c.getString(R.string.bot_color_changed));
            case atRoomBotTextColorChanged:
                return (c.getString(R.string.bot_text_color_changed));
            case atRoomBotClassChanged:
                return (c.getString(R.string.bot_class_changed));
            case atRoomBotWelcomeTextChanged:
                return (c.getString(R.string.bot_welcome_text_changed));
            case atAttackAttempt:
                return (c.getString(R.string.user_attack_attempt));
            case atEditFilters:
                return (c.getString(R.string.user_edit_filters));
            case atEditBlockedWords:
                return (c.getString(R.string.user_edit_blocked_words));
            case atEditAnimationFolder:
                return (c.getString(R.string.user_edit_animation_folders));
            case atEditAnimationList:
                return (c.getString(R.string.user_edit_animation_list));
            case atEditAllowMobile:
                return (c.getString(R.string.user_allow_mobile));
            case atEditAutoHdLock:
                return (c.getString(R.string.user_auto_hdlock));
            case atEditLanguage:
                return (c.getString(R.string.user_edit_language));
            case atEditGroupChat:
                return (c.getString(R.string.user_group_chat));
            case atEditWhoCanJoin:
                return (c.getString(R.string.user_edit_who_can_join));
            case atEditShowRoomTitle:
                return (c.getString(R.string.user_show_room_title));
            case atEditPingMeter:
                return (c.getString(R.string.user_show_ping_meter));
            case atEditUseDefaultTheme:
                return (c.getString(R.string.user_use_default_theme));
            case atEditDefaultRoom:
                return (c.getString(R.string.user_default_room));
            case atEditWelcomeMessage:
                return (c.getString(R.string.user_edit_welcome_message));
            case atEditUserList:
                return (c.getString(R.string.user_edit_userList));
            case atEditMessageToAdmin:
                return (c.getString(R.string.user_edit_message_to_admin));
            case atEditMessages:
                return (c.getString(R.string.user_edit_messages));
            case atEditMicrophone:
                return (c.getString(R.string.user_edit_microphone));
            case atEditOne2OneChat:
                return (c.getString(R.string.user_edit_onetoone_chat));
            case atEditShowProfile:
                return (c.getString(R.string.user_edit_show_profile));
            case atEditPrivateChat:
                return (c.getString(R.string.user_edit_private_chat));
            case atEditCamera:
                return (c.getString(R.string.user_edit_camera));
            case atEditPrivateCamera:
                return (c.getString(R.string.user_private_camera));
            case atEditAnimations:
                return (c.getString(R.string.user_edit_animations));
            case atEditSign:
                return (c.getString(R.string.user_edit_sign));
            case atEditTalkTime:
                return (c.getString(R.string.user_edit_talk_time));
            case atEditColor:
                return (c.getString(R.string.user_edit_color));
            case atEditEditProfile:
                return (c.getString(R.string.user_edit_edit_profile));
            case atDesignAdd:
                return (c.getString(R.string.design_add));
            case atDesignEdit:
                return (c.getString(R.string.design_edit));
            case atDesignDelete:
                return (c.getString(R.string.design_delete));
            case atFilterDelete:
                return (c.getString(R.string.filter_delete));
            case atChangeBan:
                return (c.getString(R.string.change_ban));
            case atGameBotStarted:
                return (c.getString(R.string.gamebot_started));
            case atGameBotStopped:
                return (c.getString(R.string.gamebot_stopped));
            case atGameBotUserName:
                return (c.getString(R.string.gamebot_user_name));
            case atGameBotIcon:
                return (c.getString(R.string.gamebot_icon));
            case atGameBotFlashNick:
                return (c.getString(R.string.gamebot_flash_nick));
            case atGameBotRoomId:
                return (c.getString(R.string.gamebot_room_id));
            case atGameBotColor:
                return (c.getString(R.string.gamebot_color));
            case atGameBotTextColor:
                return (c.getString(R.string.gamebot_text_color));
            case atGameBotStatus:
                return (c.getString(R.string.gamebot_status));
            case atGameBotClassId:
                return (c.getString(R.string.gamebot_class_id));
            case atGameBotGameType:
                return (c.getString(R.string.gamebot_game_type));
            case atGameBotQuestionTime:
                return (c.getString(R.string.gamebot_question_time));
            case atGameBotFirstHint:
                return (c.getString(R.string.gamebot_first_hint));
            case atGameBotSecondHint:
                return (c.getString(R.string.gamebot_second_hint));
            case atGameBotLastHint:
                return (c.getString(R.string.gamebot_last_hint));
            case atGameBotFirstScore:
                return (c.getString(R.string.gamebot_first_score));
            case atGameBotSecondScore:
                return (c.getString(R.string.gamebot_second_score));
            case atGameBotLastScore:
                return (c.getString(R.string.gamebot_last_score));
            case atEditMobile:
                return (c.getString(R.string.user_edit_mobile));
            case atEditDesktop:
                return (c.getString(R.string.user_edit_desktop));
            case atBotAdded:
                return (c.getString(R.string.bot_added));
            case atBotEdited:
                return (c.getString(R.string.bot_edited));
            case atBotDeleted:
                return (c.getString(R.string.bot_deleted));
            case atDomainAdd:
                return (c.getString(R.string.domain_add));
            case atDomainDel:
                return (c.getString(R.string.domain_del));
            case atRoomHideRoomSpyChanged:
                return (c.getString(R.string.hide_roomspy_changed));
            case atRoomUseMarqueeChanged:
                return (c.getString(R.string.use_marquee_changed));
            case atEditCharisma:
                return (c.getString(R.string.user_edit_charisma));

        }
        // Reached for any ServerAction constant that has no case above; the caller then gets an
        // empty string rather than an exception.
        return ("");

    }



    /**
     * Builds the OS label from the device's release string; for a release value R the result is
     * "Android (R)". The empty string literal in the concatenation adds nothing.
     */
    public static String getOsName() {
        return "Android "+"("+"" + Build.VERSION.RELEASE+")";
    }



    /**
     * Returns a new list of 54 icon keys in a fixed order: F1 to F24, then eight OP-style keys,
     * then C1 to C22. Each key, lowercased, matches a case in getIconResId; F1 has no case there
     * and resolves through that method's default branch, which also returns f1.
     */
    public static ArrayList getIconKeys() {
        ArrayList<String> iconKeys = new ArrayList<>();
        iconKeys.add("F1");
        iconKeys.add("F2");
        iconKeys.add("F3");
        iconKeys.add("F4");
        iconKeys.add("F5");
        iconKeys.add("F6");
        iconKeys.add("F7");
        iconKeys.add("F8");
        iconKeys.add("F9");
        iconKeys.add("F10");
        iconKeys.add("F11");
        iconKeys.add("F12");
        iconKeys.add("F13");
        iconKeys.add("F14");
        iconKeys.add("F15");
        iconKeys.add("F16");
        iconKeys.add("F17");
        iconKeys.add("F18");
        iconKeys.add("F19");
        iconKeys.add("F20");
        iconKeys.add("F21");
        iconKeys.add("F22");
        iconKeys.add("F23");
        iconKeys.add("F24");
        iconKeys.add("AOP");
        iconKeys.add("COP");
        iconKeys.add("GOP");
        iconKeys.add("OP");
        iconKeys.add("SOP");
        iconKeys.add("WOP");
        iconKeys.add("YOP");
        iconKeys.add("WHOP");
        iconKeys.add("C1");
        iconKeys.add("C2");
        iconKeys.add("C3");
        iconKeys.add("C4");
        iconKeys.add("C5");
        iconKeys.add("C6");
        iconKeys.add("C7");
        iconKeys.add("C8");
        iconKeys.add("C9");
        iconKeys.add("C10");
        iconKeys.add("C11");
        iconKeys.add("C12");
        iconKeys.add("C13");
        iconKeys.add("C14");
        iconKeys.add("C15");
        iconKeys.add("C16");
        iconKeys.add("C17");
        iconKeys.add("C18");
        iconKeys.add("C19");
        iconKeys.add("C20");
        iconKeys.add("C21");
        iconKeys.add("C22");
        return iconKeys;
    }



    /**
     * Reads the Settings.Secure.ANDROID_ID value through the activity's ContentResolver; on
     * Android this value is per device and can differ between apps, so it should not be treated as
     * shared across apps.
     */
    public static String getAndroidId(AppCompatActivity c){
        return Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }



    /**
     * Maps a login or connection ErrorCode to a fixed English message. These strings are literals,
     * not resources, so they are not localized the way getActionMessage's labels are. None maps to
     * an empty string, and so does any constant without a case.
     */
    public static String getErrorMessage(final ErrorCode errorCode){
            switch (errorCode){
                case None:
                    return "";
                case AccountIDWrong:
                    return "Invalid Account-ID!";
                case UniqueIDWrong:
                    return "UserID not found!";
                case UserNameWrong:
                    return "Username not found!";
                case DatabaseReadSettings:
                    return "Settings could not be read!";
                case UpdateRequired:
                    return "A new version is needed! Please update from Google Play!";
                case BadCharacterInUserName:
                    return "Your username contains invalid characters!";
                case CustomerNotFound:
                    return "Account not found!";
                case SellerBlocked:
                    return "Seller account is blocked!";
                case AccountClosed:
                    return "Site account is closed!";
                case SiteMaintenance:
                    return "Service is currently undergoing maintenance. Please try again later.";
                case UserNameContainsSwearing:
                    return "Your username contains invalid words!";
                case DatabaseReadBlockeds:
                    return "Database blocks could not be read!";
                case IPAddressBlocked:
                    return "Your ip-address was blocked!";
                case UserNameBlocked:
                    return "Your username was blocked!";
                case ComputerBlocked:
                    return "Your device was blocked!";
                case DomainBlocked:
                    return "Website was blocked!";
                case BadLocalIp:
                    return "Your local IP is bad!";
                case BadLocalUrl:
                    return "Domain is wrong!";
                case UserNameAlreadyUse:
                    return "Username already in use!";
                case WrongComputer:
                    return "You use the wrong computer for this account.";
                case WrongIpAddress:
                    return "Wrong IP address.";
                case UserAccountSuspend:
                    return "Your account has been blocked!";
                case UserBannedFromSite:
                    return "You are banned from Site";
                case UserBannedFromServer:
                    return "You are banned from Server";
                case Passwordincorrect:
                    return "Password is incorrect!";
                case UserNameIsBlocked:
                    return "This username was blocked!";
                case ChangeNameAlready:
                    return "This username was already added.";
                case ChannelNotFound:
                    return "Room not found!";
                case ChannelClosed:
                    return "Room is currently closed.";
                case LocalIpLimit:
                    return "Local ip limit exceeded";
                case MobileClosedBySystem:
                    return "Mobile app closed by Server";
                case MobileClosedBySite:
                    return "Mobile app closed by Site";
                case Connecting:
                    return "Connecting...";
            }
        // Fallback for ErrorCode constants with no case in the switch.
        return "";
    }


    /**
     * Builds the name shown for a user from the nick, user name, sign suffix and rank ordinal.
     * With an empty nick the result is just userName + sign. Otherwise the result is either the
     * bare nick or "nick (userName+sign)", depending on the rank rule below and on whether the
     * name belongs to the current user.
     */
    public static String formatDisplayName(String userName, String nickName, String sign, int rankOrdinal) {

        if(!nickName.isEmpty()) {
            // The first test is true only when rankOrdinal is strictly greater than the current
            // user's rank ordinal. When it holds, or when showRankNames is not 1, the real user
            // name is hidden, except for the current user's own entry, which compares names
            // ignoring case. Example: nick "Sun", user "bob", sign "*", lower rank and
            // showRankNames 1 gives "Sun (bob*)".
            if ((rankOrdinal >= AppGlobals.currentUser.rank.ordinal() && rankOrdinal != AppGlobals.currentUser.rank.ordinal()) || AppGlobals.preferences.settings.showRankNames != 1)
                if (!userName.equalsIgnoreCase(AppGlobals.currentUser.name)) {
                    return nickName;
                } else {
                    return nickName + " (" + userName + sign + ")";
                }
            else
                return nickName + " (" + userName + sign + ")";
        }
        else{
            // No nick set, so the user name with its sign is the whole display name; an empty sign
            // leaves the name as is.
            return userName+sign;
        }
    }

    /**
     * Formats the SHA-1 of str as a grouped, uppercased ID that starts with "#". If SHA-1 is
     * unavailable, the catch leaves result as the original str, so the caller gets the input
     * uppercased instead.
     */
    public static String sha1Uuid(String str) {
        String result = str;
        try {

            String uid = sha1Hex(str);
            // Takes hex digits 1–3, 4–8, 9–14, 15–19, 20–25, 26–31 and 35–37 of the 40-digit hash,
            // joined by dashes; digits 0, 32–34 and 38–39 are left out. For "abc", whose SHA-1 is
            // a9993e36…9cd0d89d, the result is "#999-3E364-706816-ABA3E-257178-50C26C-0D8".
            result = "#" + uid.substring(1, 4) + "-" + uid.substring(4, 9) + "-" + uid.substring(9, 15) + "-" + uid.substring(15, 20) + "-" + uid.substring(20, 26) + "-" + uid.substring(26, 32) + "-" + uid.substring(35, 38);
        } catch (NoSuchAlgorithmException cEnc) {
        }
        // Uppercasing is done here, not inside the try, so it applies to both the hash path and
        // the fallback path.
        return result.toUpperCase();
    }

    /**
     * Picks the rank label to show for a user. With a nick set, the rank rule from
     * formatDisplayName decides between the Guest name and the given label. With no nick, a label
     * longer than one character wins; otherwise the rank's own enum name is used.
     */
    public static String getUserDisplayName(String nickName, String label, UserClass rank) {
        if (!nickName.isEmpty()) {
            // Same test as formatDisplayName: the rank is strictly above the current user's, or
            // rank names are turned off. In that case the label is replaced by UserClass.Guest's
            // name.
            if ((rank.ordinal() >= AppGlobals.currentUser.rank.ordinal() && rank.ordinal() != AppGlobals.currentUser.rank.ordinal()) || AppGlobals.preferences.settings.showRankNames != 1)
                return UserClass.Guest.toString();
            else
                return label;

        } else {
            // A label of zero or one character is not shown; the code falls through to
            // rank.toString(), so "X" with rank Guest yields "Guest".
            if (label.length() > 1) {
                return label;
            }
        }
        return rank.toString();

    }

    /**
     * Decides whether a new private chat may be opened with userKey, and shows a long Toast
     * explaining a refusal. Requires AppGlobals.chatFragment to be attached to an activity, since
     * the Toasts use its getActivity().
     */
    private static Boolean canOpenPrivateChat(String userKey) {
        if(AppGlobals.currentUser.rank==UserClass.Root) {
            Toast.makeText(AppGlobals.chatFragment.getActivity(), "You are invisible!", Toast.LENGTH_LONG).show();
            return false;
        }
        if(!isPrivateChatAllowed()) {
            Toast.makeText(AppGlobals.chatFragment.getActivity(), "Private chat are closed for this room.", Toast.LENGTH_LONG).show();
            return false;
        }
        // After the Root and room checks, opening is allowed if a chat with this key already
        // exists, or if the current user's block type is no more severe than Mute in enum order
        // (ordinal at or below Mute's).
        return AppGlobals.privateChats.containsKey(userKey) || (AppGlobals.currentUser.getBlockType().ordinal() <= BlockType.Mute.ordinal());
    }

    /**
     * Returns the parsed value, or defaultValue on any NumberFormatException. Integer.parseInt
     * also throws that for null, so null gives the default too. Whitespace is not trimmed: " 5"
     * and "12a" both give the default.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Rebuilds AppGlobals.roomList from the JSON room array cached in AppGlobals.lastHost, then
     * collects the favorite rooms into AppGlobals.userList. Both lists are cleared first. A
     * JSONException part way through leaves whatever rooms were added before the failure and shows
     * a short Toast.
     */
    public static void refreshFavoriteRooms() {
        // Both lists are emptied before parsing, so a failed parse never leaves stale entries
        // mixed with new ones, but it can leave them partly filled.
        AppGlobals.roomList.clear();
        AppGlobals.userList.clear();
        //Retrieve favorite rooms
        ArrayList<Integer> favoriteRoomList = AppGlobals.cacheStore.getFavorites();
        try {

            // lastHost must hold a JSON array of objects, each with an integer "number" and a
            // string "name"; a missing key throws JSONException and ends the whole rebuild.
            JSONArray rooms = new JSONArray(AppGlobals.lastHost);
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                int roomNumber = room.getInt("number");
                // Rooms 96, 97, 98 and 99 are each skipped when their own hideRoomNN setting is
                // non-zero; every other room number always passes. Example: with hideRoom97 = 1
                // and the others 0, only room 97 is left out.
                if ((roomNumber != 96 || AppGlobals.preferences.settings.hideRoom96 == 0) && (roomNumber != 97 || AppGlobals.preferences.settings.hideRoom97 == 0) && (roomNumber != 98 || AppGlobals.preferences.settings.hideRoom98 == 0) && (roomNumber != 99 || AppGlobals.preferences.settings.hideRoom99 == 0)) {

                    ChatStatus chatStatus = new ChatStatus();
                    String roomName = room.getString("name");
                    roomName.contains("EM");
                    // Iterates through the map in descending key order, so EM79 is replaced before EM7
                    for (Map.Entry<String, Integer> iterator : new TreeMap<>(AppGlobals.badgeMap).descendingMap().entrySet()) {
                        // Each badgeMap key found in the name becomes a decimal numeric character
                        // reference, such as "EM7" becoming "&#128525;". A new TreeMap copy of
                        // badgeMap is built for every room.
                        String htmlSymbol = "&#" + iterator.getValue().toString() + ";";
                        roomName = roomName.replace(iterator.getKey(), htmlSymbol);
                    }
                    // htmlToText decodes the "&#N;" references added above into single characters,
                    // and also any other HTML entities or tags already in the server's name,
                    // before the label is stored.
                    chatStatus.setLabel(htmlToText(roomName));
                    chatStatus.setRoomNumber(roomNumber);
                    AppGlobals.roomList.add(chatStatus);
                }

            }

            // Debug logging only; each favorite room number is written to the log under the tag
            // "Favorite Room Number".
            for (Integer roomNumber : favoriteRoomList)
                Log.d("Favorite Room Number", String.valueOf(roomNumber));
            // Mark favorite rooms and collect them
            for (Integer roomNumber : favoriteRoomList)
                for (ChatStatus ChatRoom : AppGlobals.roomList) if (ChatRoom.getRoomNumber().equals(roomNumber)) {
                    // A favorite is marked enabled and added to userList for every room in
                    // roomList whose number matches (Integer.equals compares by value). A favorite
                    // whose room was hidden or is absent from the JSON is not added.
                    ChatRoom.setEnabled(true);
                    AppGlobals.userList.add(ChatRoom);

                }
        } catch (JSONException e) {
            // Uses chatFragment.getContext(), so chatFragment must be set when parsing fails, or
            // this Toast call itself throws.
            Toast.makeText(AppGlobals.chatFragment.getContext(), "Room list not updated!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns a new array without the element at position idx; the input array is not changed. For
     * ["a","b","c"] and idx 1 the result is ["a","c"]. An idx that is negative or at least
     * arr.length removes nothing and returns a copy of the same length.
     */
    public static  String[] removeElementAt(String[] arr, int idx) {
        List<String> temp = new ArrayList<>();
        int index = 0;
        for(String each : arr) {
            if (index != idx) {
                temp.add(each);
            }
            index++;
        }
        // The parameter is reassigned to a new array of the kept size, so the caller's array
        // reference is never touched.
        arr = new String[temp.size()];
        for(int i = 0; i < temp.size(); i++) {
            arr[i] = temp.get(i);
        }
        return arr;
    }

    /**
     * Parses encodedValue as HTML and returns only its text, so tags are dropped and entities such
     * as "&lt;" or "&#65;" are decoded.
     */
    public static String htmlToText(String encodedValue){
        String decodedValue;
        // On API 24 and above, the flag-taking overload is used with FROM_HTML_MODE_LEGACY; older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            decodedValue = Html.fromHtml(encodedValue, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            decodedValue = Html.fromHtml(encodedValue).toString();
        }
        return decodedValue;
    }

    /**
     * True when the current user's rank ordinal is at least AppState.userType's ordinal and
     * AppState.allowText is set. Both must hold; a high rank alone is not enough.
     */
    public static boolean canAdminister(){
        return (AppGlobals.currentUser.rank.ordinal() >= AppState.userType.ordinal()) &&
                AppState.allowText;
    }

    /**
     * Same rank test as canAdminister, but the second condition is AppState.allowAudio.
     */
    public static boolean canModerate(){
        return (AppGlobals.currentUser.rank.ordinal() >= AppState.userType.ordinal()) &&
                AppState.allowAudio;
    }

    /**
     * Same rank test again, combined with AppState.allowRecord. canOpenPrivateChat relies on this
     * result.
     */
    public static Boolean isPrivateChatAllowed(){
        return (AppGlobals.currentUser.rank.ordinal() >= AppState.userType.ordinal()) &&
                AppState.allowRecord;
    }

    public static String buildAnimationGalleryHtml() {
        ArrayList<String> animations = AppGlobals.pendingMessages;
        // The inline CSS sizes each .frame box and centres the image with absolute positioning and
        // a translate; the caption span sits along the bottom edge.
        String html = "<html><style>.frame {\n height: 106px; /*can be anything*/\n width: 86px; /*can be anything*/\n border-radius:5px; display: inline-block;\n vertical-align: top; /*not required*/\n border: 1px solid #d8d8d8; /*not required*/\n position: relative;\n margin:1px; padding:1px;}\n.frame span {\n  font-family: arial, sans-serif;\n  position: absolute;\n  bottom: 0;\n  left: 0;\n  right: 0;\nborder-radius: 0 0 5px 5px;  text-align: center;\n  color: white;\n  background: rgba(0,0,0,0.4);\n  font-size: 12px;\n}\nimg.center {\n display: block;\n margin: 0 auto;\n max-width: 84px; max-height:81px; height: auto; position: absolute;\n top: 50%;\n left: 50%;\n transform: translate(-50%, -50%);}</style><body>";
        int index = 0;
        for (String animation : animations) {
            StringBuilder builder = new StringBuilder();
            // Each pass copies the whole page built so far into a new builder and appends one
            // frame, so html always holds the complete page up to the current entry.
            builder.append(html);
            if (!animation.startsWith("http")) {
                // Bundled animation: loaded directly from resources
                builder.append("<div class=\"frame\">\n<a href=\"http://ani");
                builder.append(String.valueOf(index));
                builder.append("\" ><span>ani");
                builder.append(String.valueOf(index));
                builder.append("</span><img class=\"center\" src=\"sabo://res/");
                builder.append(animation);
            } else {
                // Remote animation: loaded lazily by the script below
                builder.append("<div class=\"frame\">\n<a href=\"http://ani");
                builder.append(String.valueOf(index));
                builder.append("\" ><span>ani");
                builder.append(String.valueOf(index));
                builder.append("</span><img class=\"center\" data-src=\"");
                builder.append(animation);
            }
            // Closes the img src or data-src attribute and the link and frame elements opened in
            // either branch, so both branches depend on this shared tail.
            html = builder.append("\"></a>\n</div>\n  ").toString();
            index++;
        }
        // The script copies data-src into src for each image when it comes within 300px of the
        // viewport, using IntersectionObserver, and then stops observing that image. Where
        // IntersectionObserver is absent, it sets every src at once.
        return html + "<script>(function(){var ob=window.IntersectionObserver?new IntersectionObserver(function(es){es.forEach(function(e){if(e.isIntersecting){var i=e.target;i.src=i.getAttribute('data-src');ob.unobserve(i);}});},{rootMargin:'300px 0px'}):null;document.querySelectorAll('img.center[data-src]').forEach(function(img){if(ob)ob.observe(img);else img.src=img.getAttribute('data-src');});})();</script></body></html>";
    }

    /**
     * Returns the private-chat record for pmUserKey, creating and registering one when none exists
     * and canOpenPrivateChat allows it. Returns null when opening is refused, so callers must
     * check for null.
     */
    public static PrivateMessageFragment getOrCreatePrivateChat(String pmUserKey, String clientId, String userFullName, UserStatus userStatus, UserClass userRank){
        if (AppGlobals.privateChats.containsKey(pmUserKey)) {
            // An existing record is returned without repeating the rank, room or block checks.
            return AppGlobals.privateChats.get(pmUserKey);
        }else {
            if(canOpenPrivateChat(pmUserKey)) {
                // Store the PM record under the user key
                PrivateMessageFragment privateMessageRec = new PrivateMessageFragment();
                privateMessageRec.recipient = pmUserKey;
                privateMessageRec.username = clientId;
                privateMessageRec.realName = userFullName;
                privateMessageRec.displayName = getNickForRank(clientId, userFullName, userRank);
                privateMessageRec.userStatus = userStatus;
                privateMessageRec.allowed = true;
                // The record is put in the map before the CheckIgnore command goes out, so a reply
                // to that command can find it by the same key.
                AppGlobals.privateChats.put(pmUserKey, privateMessageRec);
                String[] parameters = {pmUserKey};
                // Sends a CheckIgnore command whose only parameter is the key of the other user.
                AppGlobals.socketClient.sendCommand(MessageType.CheckIgnore, parameters);
                return privateMessageRec;
            }
            else{
                // Refused by canOpenPrivateChat, which has already shown the Toast explaining why.
                return null;
            }
        }
    }

    /**
     * Applies every key-to-value replacement from preferences.emoticons to text, in that map's
     * iteration order. An earlier replacement can therefore change what a later key matches.
     * Afterwards, " , " and " . " are collapsed to "," and "."; formattedChatWords is computed but
     * not read.
     */
    public static String applyTextReplacements(String text) {
        String[] formattedChatWords = text.replace(","," , ").replace("."," . ").split(Pattern.quote(" "));
        for(Map.Entry<String, String> entry : AppGlobals.preferences.emoticons.entrySet())
              text=  text.replace(entry.getKey(), entry.getValue());
        // Collapses any space-comma-space or space-dot-space in the text after the replacements,
        // for example "a , b" becomes "a,b".
        text = text.replace(" , ",",");
        text = text.replace(" . ",".");
        return text;
    }

    /**
     * Wraps bodyHTML in a span whose style comes from buildFontStyle. If the body contains the
     * exact text "<font size=-1>", the span uses a size of -1 ("FONT-SIZE: -1pt"); otherwise it
     * uses the cached font size.
     */
    public static String wrapInFontSpan(String bodyHTML) {
        String fontSize, chatHTML;
         //check pm Font-Size
        if (bodyHTML.contains("<font size=-1>")) {
            fontSize = "-1";
            // The original font tag stays inside bodyHTML; only the outer span's size is chosen
            // from it.
            chatHTML = "<span style=\"MARGIN: 0px;" + buildFontStyle(fontSize) + "\">" +
                    bodyHTML +
                    "</span>";
        }
        else {
            chatHTML = "<span style=\"MARGIN: 0px;" + buildFontStyle("")+ "\">" +
            bodyHTML +
            "</span>";
        }
        return chatHTML;
    }

    /**
     * Builds an inline CSS fragment with a fixed font family, a size in pt and the cached chat
     * text colour. An empty fontSize falls back to cacheStore.fontSize, so "" with a cached size
     * of 12 gives "FONT-SIZE: 12pt".
     */
    public static String buildFontStyle(String fontSize){
        return String.format("FONT-FAMILY:Helvetica, sans-serif;FONT-SIZE: %spt; COLOR: %s;", (fontSize.isEmpty()) ? AppGlobals.cacheStore.fontSize : fontSize, AppGlobals.cacheStore.chatTextColor);
    }

    /**
     * Maps a platform string, ignoring case, to a drawable: android, ios, activex, and the desktop
     * icon for anything else, including an empty string. A null platform throws
     * NullPointerException.
     */
    public static int getPlatformIcon(String platform) {
        if (platform.equalsIgnoreCase("android"))
            return R.drawable.ic_platform_android;
        else if (platform.equalsIgnoreCase("ios"))
            return R.drawable.ic_platform_ios;
        else if (platform.equalsIgnoreCase("activex"))
            return R.drawable.ic_platform_windows;
        else
            return R.drawable.ic_platform_desktop;
    }

    /**
     * Same matching as getPlatformIcon, but returns a display name; unknown values become
     * "Desktop".
     */
    public static String getPlatformName(String platform) {
        if (platform.equalsIgnoreCase("android"))
            return "Android";
        else if (platform.equalsIgnoreCase("ios"))
            return "IOS";
        else if (platform.equalsIgnoreCase("activex"))
            return "ActiveX";
        else
            return "Desktop";
    }

    /**
     * Returns the name shown in a private chat. A nick of more than two characters replaces the
     * user name. The user name is added in brackets when isLowerRank holds or the name is the
     * current user's own. Example: nick "ab" is too short, so "bob" is returned unchanged.
     */
    public static String getNickForRank(String userName, String nickName, UserClass rank) {

        if(nickName.length()>2) {
            if (isLowerRank(rank) || userName.equalsIgnoreCase(AppGlobals.currentUser.name))
                userName = nickName + " (" + userName + ")";
            else
                userName = nickName;
        }
        return userName;
    }

    /**
     * Parses a colour string such as "ff0000" or "#ff0000" into an int colour. Every '#' is
     * removed and one is put back in front. Any parse failure, such as a three-digit "abc" or a
     * colour name like "red" that becomes "#red", returns Color.BLACK, and so does a null input.
     */
    public static int parseColorSafe(String colorValue) {
        try{
            if(colorValue.contains("#")) colorValue = colorValue.replace("#", "");
            return Color.parseColor("#" + colorValue);
        } catch (Exception ex) {
            return Color.BLACK;
        }
    }

    /**
     * True when rank is strictly below the current user's, or equal to it while showRankNames is
     * 1. Callers use it to decide whether real names and invisible users are shown.
     */
    public static Boolean isLowerRank(UserClass rank) {
        return (rank.ordinal() < AppGlobals.currentUser.rank.ordinal()) ||
                ((rank == AppGlobals.currentUser.rank) && AppGlobals.preferences.settings.showRankNames == 1);
    }

    /**
     * Resolves an icon key, ignoring case, to a drawable resource. "f1" and any key without a
     * case, including an empty one, fall to the default and return the f1 drawable.
     */
    public static int getIconResId(String iconKey) {
        switch (iconKey.toLowerCase()) {
            case "aop": return R.drawable.aop;
            case "f2": return R.drawable.f2;
            case "f3": return R.drawable.f3;
            case "f4": return R.drawable.f4;
            case "f5": return R.drawable.f5;
            case "f6": return R.drawable.f6;
            case "f7": return R.drawable.f7;
            case "f8": return R.drawable.f8;
            case "f9": return R.drawable.f9;
            case "c1": return R.drawable.c1;
            case "c2": return R.drawable.c2;
            case "c3": return R.drawable.c3;
            case "c4": return R.drawable.c4;
            case "c5": return R.drawable.c5;
            case "c6": return R.drawable.c6;
            case "c7": return R.drawable.c7;
            case "c8": return R.drawable.c8;
            case "c9": return R.drawable.c9;
            case "op": return R.drawable.op;

            case "f10": return R.drawable.f10;
            case "f11": return R.drawable.f11;
            case "f12": return R.drawable.f12;
            case "f13": return R.drawable.f13;
            case "f14": return R.drawable.f14;
            case "f15": return R.drawable.f15;
            case "f16": return R.drawable.f16;
            case "f17": return R.drawable.f17;
            case "f18": return R.drawable.f18;
            case "f19": return R.drawable.f19;
            case "f20": return R.drawable.f20;
            case "f21": return R.drawable.f21;
            case "f22": return R.drawable.f22;
            case "f23": return R.drawable.f23;
            case "f24": return R.drawable.f24;
            case "cop": return R.drawable.cop;
            case "gop": return R.drawable.gop;
            case "sop": return R.drawable.sop;
            case "wop": return R.drawable.wop;
            case "yop": return R.drawable.yop;
            case "whop": return R.drawable.whop;
            case "c10": return R.drawable.c10;
            case "c11": return R.drawable.c11;
            case "c12": return R.drawable.c12;
            case "c13": return R.drawable.c13;
            case "c14": return R.drawable.c14;
            case "c15": return R.drawable.c15;
            case "c16": return R.drawable.c16;
            case "c17": return R.drawable.c17;
            case "c18": return R.drawable.c18;
            case "c19": return R.drawable.c19;
            case "c20": return R.drawable.c20;
            case "c21": return R.drawable.c21;
            case "c22": return R.drawable.c22;

            // Default fallback
            default:
                // Shared default for "f1" and for unknown keys, so this method never fails on an
                // unexpected key.
                return R.drawable.f1;
        }
    }

    /**
     * Scans AppGlobals.roomUsers and returns true as soon as one user has micState 1; an empty map
     * gives false.
     */
    public static boolean isAnyoneOnMic(){
        for( ChatUser contact: AppGlobals.roomUsers.values())
            if(contact.micState==1) return true;
        return false;
    }

    /**
     * True if either AppState.isMuted or AppState.isLocked is set.
     */
    public static boolean isGlobalFlagSet() {
        if(AppState.isMuted) return true;
        return AppState.isLocked;
    }

    /**
     * A user of lower rank, as defined by isLowerRank, is always visible. Otherwise the user is
     * visible unless their status is Invisible.
     */
    public static boolean isVisibleTo(UserStatus userStatus, UserClass rank) {
        if (isLowerRank(rank))
            return true;
        return userStatus.ordinal() !=  UserStatus.Invisible.ordinal();
    }

    /**
     * Resets AppGlobals.pendingMessages to 330 file names, animation_0 to animation_329, with
     * mixed extensions. Each name's number equals its list index, which convertAni and
     * buildAnimationGalleryHtml rely on when they resolve an animation by index.
     */
    public static void initAnimationFileNames(){
        // The list is cleared first, so calling this again does not add duplicates.
        AppGlobals.pendingMessages.clear();

        AppGlobals.pendingMessages.add("animation_0.gif");
        AppGlobals.pendingMessages.add("animation_1.gif");
        AppGlobals.pendingMessages.add("animation_2.gif");
        AppGlobals.pendingMessages.add("animation_3.gif");
        AppGlobals.pendingMessages.add("animation_4.gif");
        AppGlobals.pendingMessages.add("animation_5.jpg");
        AppGlobals.pendingMessages.add("animation_6.gif");
        AppGlobals.pendingMessages.add("animation_7.gif");
        AppGlobals.pendingMessages.add("animation_8.gif");
        AppGlobals.pendingMessages.add("animation_9.jpg");
        AppGlobals.pendingMessages.add("animation_10.gif");
        AppGlobals.pendingMessages.add("animation_11.gif");
        AppGlobals.pendingMessages.add("animation_12.gif");
        AppGlobals.pendingMessages.add("animation_13.gif");
        AppGlobals.pendingMessages.add("animation_14.gif");
        AppGlobals.pendingMessages.add("animation_15.gif");
        AppGlobals.pendingMessages.add("animation_16.gif");
        AppGlobals.pendingMessages.add("animation_17.gif");
        AppGlobals.pendingMessages.add("animation_18.gif");
        AppGlobals.pendingMessages.add("animation_19.gif");
        AppGlobals.pendingMessages.add("animation_20.gif");
        AppGlobals.pendingMessages.add("animation_21.jpg");
        AppGlobals.pendingMessages.add("animation_22.gif");
        AppGlobals.pendingMessages.add("animation_23.gif");
        AppGlobals.pendingMessages.add("animation_24.gif");
        AppGlobals.pendingMessages.add("animation_25.gif");
        AppGlobals.pendingMessages.add("animation_26.gif");
        AppGlobals.pendingMessages.add("animation_27.gif");
        AppGlobals.pendingMessages.add("animation_28.gif");
        AppGlobals.pendingMessages.add("animation_29.jpg");
        AppGlobals.pendingMessages.add("animation_30.gif");
        AppGlobals.pendingMessages.add("animation_31.gif");
        AppGlobals.pendingMessages.add("animation_32.gif");
        AppGlobals.pendingMessages.add("animation_33.gif");
        AppGlobals.pendingMessages.add("animation_34.gif");
        AppGlobals.pendingMessages.add("animation_35.gif");
        AppGlobals.pendingMessages.add("animation_36.jpg");
        AppGlobals.pendingMessages.add("animation_37.gif");
        AppGlobals.pendingMessages.add("animation_38.jpg");
        AppGlobals.pendingMessages.add("animation_39.gif");
        AppGlobals.pendingMessages.add("animation_40.gif");
        AppGlobals.pendingMessages.add("animation_41.png");
        AppGlobals.pendingMessages.add("animation_42.gif");
        AppGlobals.pendingMessages.add("animation_43.gif");
        AppGlobals.pendingMessages.add("animation_44.gif");
        AppGlobals.pendingMessages.add("animation_45.jpg");
        AppGlobals.pendingMessages.add("animation_46.gif");
        AppGlobals.pendingMessages.add("animation_47.gif");
        AppGlobals.pendingMessages.add("animation_48.gif");
        AppGlobals.pendingMessages.add("animation_49.gif");
        AppGlobals.pendingMessages.add("animation_50.gif");
        AppGlobals.pendingMessages.add("animation_51.gif");
        AppGlobals.pendingMessages.add("animation_52.gif");
        AppGlobals.pendingMessages.add("animation_53.gif");
        AppGlobals.pendingMessages.add("animation_54.gif");
        AppGlobals.pendingMessages.add("animation_55.gif");
        AppGlobals.pendingMessages.add("animation_56.gif");
        AppGlobals.pendingMessages.add("animation_57.gif");
        AppGlobals.pendingMessages.add("animation_58.gif");
        AppGlobals.pendingMessages.add("animation_59.gif");
        AppGlobals.pendingMessages.add("animation_60.gif");
        AppGlobals.pendingMessages.add("animation_61.gif");
        AppGlobals.pendingMessages.add("animation_62.jpg");
        AppGlobals.pendingMessages.add("animation_63.jpg");
        AppGlobals.pendingMessages.add("animation_64.gif");
        AppGlobals.pendingMessages.add("animation_65.gif");
        AppGlobals.pendingMessages.add("animation_66.gif");
        AppGlobals.pendingMessages.add("animation_67.gif");
        AppGlobals.pendingMessages.add("animation_68.gif");
        AppGlobals.pendingMessages.add("animation_69.jpg");
        AppGlobals.pendingMessages.add("animation_70.gif");
        AppGlobals.pendingMessages.add("animation_71.gif");
        AppGlobals.pendingMessages.add("animation_72.gif");
        AppGlobals.pendingMessages.add("animation_73.gif");
        AppGlobals.pendingMessages.add("animation_74.jpg");
        AppGlobals.pendingMessages.add("animation_75.gif");
        AppGlobals.pendingMessages.add("animation_76.gif");
        AppGlobals.pendingMessages.add("animation_77.gif");
        AppGlobals.pendingMessages.add("animation_78.gif");
        AppGlobals.pendingMessages.add("animation_79.gif");
        AppGlobals.pendingMessages.add("animation_80.gif");
        AppGlobals.pendingMessages.add("animation_81.jpg");
        AppGlobals.pendingMessages.add("animation_82.gif");
        AppGlobals.pendingMessages.add("animation_83.gif");
        AppGlobals.pendingMessages.add("animation_84.png");
        AppGlobals.pendingMessages.add("animation_85.gif");
        AppGlobals.pendingMessages.add("animation_86.gif");
        AppGlobals.pendingMessages.add("animation_87.gif");
        AppGlobals.pendingMessages.add("animation_88.gif");
        AppGlobals.pendingMessages.add("animation_89.gif");
        AppGlobals.pendingMessages.add("animation_90.gif");
        AppGlobals.pendingMessages.add("animation_91.gif");
        AppGlobals.pendingMessages.add("animation_92.gif");
        AppGlobals.pendingMessages.add("animation_93.gif");
        AppGlobals.pendingMessages.add("animation_94.gif");
        AppGlobals.pendingMessages.add("animation_95.gif");
        AppGlobals.pendingMessages.add("animation_96.jpg");
        AppGlobals.pendingMessages.add("animation_97.gif");
        AppGlobals.pendingMessages.add("animation_98.gif");
        AppGlobals.pendingMessages.add("animation_99.gif");
        AppGlobals.pendingMessages.add("animation_100.gif");
        AppGlobals.pendingMessages.add("animation_101.gif");
        AppGlobals.pendingMessages.add("animation_102.gif");
        AppGlobals.pendingMessages.add("animation_103.gif");

        AppGlobals.pendingMessages.add("animation_104.gif");
        AppGlobals.pendingMessages.add("animation_105.gif");
        AppGlobals.pendingMessages.add("animation_106.gif");
        AppGlobals.pendingMessages.add("animation_107.gif");
        AppGlobals.pendingMessages.add("animation_108.gif");
        AppGlobals.pendingMessages.add("animation_109.gif");
        AppGlobals.pendingMessages.add("animation_110.gif");
        AppGlobals.pendingMessages.add("animation_111.gif");
        AppGlobals.pendingMessages.add("animation_112.gif");
        AppGlobals.pendingMessages.add("animation_113.gif");
        AppGlobals.pendingMessages.add("animation_114.gif");
        AppGlobals.pendingMessages.add("animation_115.gif");
        AppGlobals.pendingMessages.add("animation_116.jpg");
        AppGlobals.pendingMessages.add("animation_117.gif");
        AppGlobals.pendingMessages.add("animation_118.gif");
        AppGlobals.pendingMessages.add("animation_119.gif");
        AppGlobals.pendingMessages.add("animation_120.gif");
        AppGlobals.pendingMessages.add("animation_121.gif");
        AppGlobals.pendingMessages.add("animation_122.gif");
        AppGlobals.pendingMessages.add("animation_123.gif");
        AppGlobals.pendingMessages.add("animation_124.gif");
        AppGlobals.pendingMessages.add("animation_125.gif");
        AppGlobals.pendingMessages.add("animation_126.gif");
        AppGlobals.pendingMessages.add("animation_127.gif");
        AppGlobals.pendingMessages.add("animation_128.gif");
        AppGlobals.pendingMessages.add("animation_129.gif");
        AppGlobals.pendingMessages.add("animation_130.gif");
        AppGlobals.pendingMessages.add("animation_131.gif");
        AppGlobals.pendingMessages.add("animation_132.gif");
        AppGlobals.pendingMessages.add("animation_133.gif");
        AppGlobals.pendingMessages.add("animation_134.gif");
        AppGlobals.pendingMessages.add("animation_135.gif");
        AppGlobals.pendingMessages.add("animation_136.gif");
        AppGlobals.pendingMessages.add("animation_137.gif");
        AppGlobals.pendingMessages.add("animation_138.gif");
        AppGlobals.pendingMessages.add("animation_139.gif");
        AppGlobals.pendingMessages.add("animation_140.gif");
        AppGlobals.pendingMessages.add("animation_141.gif");
        AppGlobals.pendingMessages.add("animation_142.gif");
        AppGlobals.pendingMessages.add("animation_143.gif");
        AppGlobals.pendingMessages.add("animation_144.gif");
        AppGlobals.pendingMessages.add("animation_145.gif");
        AppGlobals.pendingMessages.add("animation_146.gif");
        AppGlobals.pendingMessages.add("animation_147.gif");
        AppGlobals.pendingMessages.add("animation_148.jpg");
        AppGlobals.pendingMessages.add("animation_149.gif");
        AppGlobals.pendingMessages.add("animation_150.gif");
        AppGlobals.pendingMessages.add("animation_151.gif");
        AppGlobals.pendingMessages.add("animation_152.gif");
        AppGlobals.pendingMessages.add("animation_153.gif");
        AppGlobals.pendingMessages.add("animation_154.jpg");
        AppGlobals.pendingMessages.add("animation_155.gif");
        AppGlobals.pendingMessages.add("animation_156.jpg");
        AppGlobals.pendingMessages.add("animation_157.gif");
        AppGlobals.pendingMessages.add("animation_158.gif");
        AppGlobals.pendingMessages.add("animation_159.gif");
        AppGlobals.pendingMessages.add("animation_160.gif");
        AppGlobals.pendingMessages.add("animation_161.gif");
        AppGlobals.pendingMessages.add("animation_162.gif");
        AppGlobals.pendingMessages.add("animation_163.gif");
        AppGlobals.pendingMessages.add("animation_164.gif");
        AppGlobals.pendingMessages.add("animation_165.gif");
        AppGlobals.pendingMessages.add("animation_166.gif");
        AppGlobals.pendingMessages.add("animation_167.gif");
        AppGlobals.pendingMessages.add("animation_168.gif");
        AppGlobals.pendingMessages.add("animation_169.gif");
        AppGlobals.pendingMessages.add("animation_170.gif");
        AppGlobals.pendingMessages.add("animation_171.gif");
        AppGlobals.pendingMessages.add("animation_172.gif");
        AppGlobals.pendingMessages.add("animation_173.gif");
        AppGlobals.pendingMessages.add("animation_174.gif");
        AppGlobals.pendingMessages.add("animation_175.gif");
        AppGlobals.pendingMessages.add("animation_176.gif");
        AppGlobals.pendingMessages.add("animation_177.gif");
        AppGlobals.pendingMessages.add("animation_178.gif");
        AppGlobals.pendingMessages.add("animation_179.gif");
        AppGlobals.pendingMessages.add("animation_180.gif");
        AppGlobals.pendingMessages.add("animation_181.gif");
        AppGlobals.pendingMessages.add("animation_182.gif");
        AppGlobals.pendingMessages.add("animation_183.gif");
        AppGlobals.pendingMessages.add("animation_184.gif");
        AppGlobals.pendingMessages.add("animation_185.gif");
        AppGlobals.pendingMessages.add("animation_186.gif");
        AppGlobals.pendingMessages.add("animation_187.gif");
        AppGlobals.pendingMessages.add("animation_188.gif");
        AppGlobals.pendingMessages.add("animation_189.gif");
        AppGlobals.pendingMessages.add("animation_190.gif");
        AppGlobals.pendingMessages.add("animation_191.gif");
        AppGlobals.pendingMessages.add("animation_192.gif");
        AppGlobals.pendingMessages.add("animation_193.gif");
        AppGlobals.pendingMessages.add("animation_194.gif");
        AppGlobals.pendingMessages.add("animation_195.gif");
        AppGlobals.pendingMessages.add("animation_196.gif");
        AppGlobals.pendingMessages.add("animation_197.gif");
        AppGlobals.pendingMessages.add("animation_198.gif");
        AppGlobals.pendingMessages.add("animation_199.gif");
        AppGlobals.pendingMessages.add("animation_200.gif");
        AppGlobals.pendingMessages.add("animation_201.gif");
        AppGlobals.pendingMessages.add("animation_202.gif");
        AppGlobals.pendingMessages.add("animation_203.gif");
        AppGlobals.pendingMessages.add("animation_204.gif");
        AppGlobals.pendingMessages.add("animation_205.gif");
        AppGlobals.pendingMessages.add("animation_206.gif");
        AppGlobals.pendingMessages.add("animation_207.gif");
        AppGlobals.pendingMessages.add("animation_208.gif");
        AppGlobals.pendingMessages.add("animation_209.gif");
        AppGlobals.pendingMessages.add("animation_210.gif");
        AppGlobals.pendingMessages.add("animation_211.gif");
        AppGlobals.pendingMessages.add("animation_212.gif");
        AppGlobals.pendingMessages.add("animation_213.gif");
        AppGlobals.pendingMessages.add("animation_214.gif");
        AppGlobals.pendingMessages.add("animation_215.gif");
        AppGlobals.pendingMessages.add("animation_216.gif");
        AppGlobals.pendingMessages.add("animation_217.gif");
        AppGlobals.pendingMessages.add("animation_218.gif");
        AppGlobals.pendingMessages.add("animation_219.gif");
        AppGlobals.pendingMessages.add("animation_220.gif");
        AppGlobals.pendingMessages.add("animation_221.gif");
        AppGlobals.pendingMessages.add("animation_222.gif");
        AppGlobals.pendingMessages.add("animation_223.gif");
        AppGlobals.pendingMessages.add("animation_224.gif");
        AppGlobals.pendingMessages.add("animation_225.gif");
        AppGlobals.pendingMessages.add("animation_226.gif");
        AppGlobals.pendingMessages.add("animation_227.gif");
        AppGlobals.pendingMessages.add("animation_228.gif");
        AppGlobals.pendingMessages.add("animation_229.gif");

        AppGlobals.pendingMessages.add("animation_230.gif");
        AppGlobals.pendingMessages.add("animation_231.gif");
        AppGlobals.pendingMessages.add("animation_232.gif");
        AppGlobals.pendingMessages.add("animation_233.gif");
        AppGlobals.pendingMessages.add("animation_234.gif");
        AppGlobals.pendingMessages.add("animation_235.gif");
        AppGlobals.pendingMessages.add("animation_236.gif");
        AppGlobals.pendingMessages.add("animation_237.gif");
        AppGlobals.pendingMessages.add("animation_238.gif");
        AppGlobals.pendingMessages.add("animation_239.gif");
        AppGlobals.pendingMessages.add("animation_240.gif");
        AppGlobals.pendingMessages.add("animation_241.gif");
        AppGlobals.pendingMessages.add("animation_242.gif");
        AppGlobals.pendingMessages.add("animation_243.gif");
        AppGlobals.pendingMessages.add("animation_244.gif");
        AppGlobals.pendingMessages.add("animation_245.gif");
        AppGlobals.pendingMessages.add("animation_246.gif");
        AppGlobals.pendingMessages.add("animation_247.gif");
        AppGlobals.pendingMessages.add("animation_248.gif");
        AppGlobals.pendingMessages.add("animation_249.gif");
        AppGlobals.pendingMessages.add("animation_250.gif");
        AppGlobals.pendingMessages.add("animation_251.gif");
        AppGlobals.pendingMessages.add("animation_252.gif");
        AppGlobals.pendingMessages.add("animation_253.gif");
        AppGlobals.pendingMessages.add("animation_254.gif");

        AppGlobals.pendingMessages.add("animation_255.jpg");
        AppGlobals.pendingMessages.add("animation_256.gif");
        AppGlobals.pendingMessages.add("animation_257.jpg");
        AppGlobals.pendingMessages.add("animation_258.gif");
        AppGlobals.pendingMessages.add("animation_259.gif");
        AppGlobals.pendingMessages.add("animation_260.gif");
        AppGlobals.pendingMessages.add("animation_261.gif");
        AppGlobals.pendingMessages.add("animation_262.gif");
        AppGlobals.pendingMessages.add("animation_263.gif");
        AppGlobals.pendingMessages.add("animation_264.gif");
        AppGlobals.pendingMessages.add("animation_265.gif");
        AppGlobals.pendingMessages.add("animation_266.gif");
        AppGlobals.pendingMessages.add("animation_267.gif");
        AppGlobals.pendingMessages.add("animation_268.gif");
        AppGlobals.pendingMessages.add("animation_269.gif");
        AppGlobals.pendingMessages.add("animation_270.gif");
        AppGlobals.pendingMessages.add("animation_271.gif");
        AppGlobals.pendingMessages.add("animation_272.gif");
        AppGlobals.pendingMessages.add("animation_273.jpg");
        AppGlobals.pendingMessages.add("animation_274.gif");
        AppGlobals.pendingMessages.add("animation_275.gif");
        AppGlobals.pendingMessages.add("animation_276.gif");
        AppGlobals.pendingMessages.add("animation_277.gif");
        AppGlobals.pendingMessages.add("animation_278.gif");
        AppGlobals.pendingMessages.add("animation_279.gif");
        AppGlobals.pendingMessages.add("animation_280.gif");
        AppGlobals.pendingMessages.add("animation_281.jpg");
        AppGlobals.pendingMessages.add("animation_282.gif");
        AppGlobals.pendingMessages.add("animation_283.gif");
        AppGlobals.pendingMessages.add("animation_284.jpg");
        AppGlobals.pendingMessages.add("animation_285.gif");
        AppGlobals.pendingMessages.add("animation_286.gif");
        AppGlobals.pendingMessages.add("animation_287.gif");
        AppGlobals.pendingMessages.add("animation_288.gif");
        AppGlobals.pendingMessages.add("animation_289.gif");
        AppGlobals.pendingMessages.add("animation_290.gif");
        AppGlobals.pendingMessages.add("animation_291.gif");
        AppGlobals.pendingMessages.add("animation_292.gif");
        AppGlobals.pendingMessages.add("animation_293.gif");
        AppGlobals.pendingMessages.add("animation_294.jpg");
        AppGlobals.pendingMessages.add("animation_295.jpg");
        AppGlobals.pendingMessages.add("animation_296.jpg");
        AppGlobals.pendingMessages.add("animation_297.gif");
        AppGlobals.pendingMessages.add("animation_298.gif");
        AppGlobals.pendingMessages.add("animation_299.jpg");
        AppGlobals.pendingMessages.add("animation_300.jpg");
        AppGlobals.pendingMessages.add("animation_301.jpg");
        AppGlobals.pendingMessages.add("animation_302.jpg");
        AppGlobals.pendingMessages.add("animation_303.gif");
        AppGlobals.pendingMessages.add("animation_304.gif");
        AppGlobals.pendingMessages.add("animation_305.gif");
        AppGlobals.pendingMessages.add("animation_306.gif");
        AppGlobals.pendingMessages.add("animation_307.gif");
        AppGlobals.pendingMessages.add("animation_308.gif");
        AppGlobals.pendingMessages.add("animation_309.gif");
        AppGlobals.pendingMessages.add("animation_310.gif");
        AppGlobals.pendingMessages.add("animation_311.gif");
        AppGlobals.pendingMessages.add("animation_312.gif");
        AppGlobals.pendingMessages.add("animation_313.gif");
        AppGlobals.pendingMessages.add("animation_314.gif");
        AppGlobals.pendingMessages.add("animation_315.gif");
        AppGlobals.pendingMessages.add("animation_316.gif");
        AppGlobals.pendingMessages.add("animation_317.gif");
        AppGlobals.pendingMessages.add("animation_318.gif");
        AppGlobals.pendingMessages.add("animation_319.gif");
        AppGlobals.pendingMessages.add("animation_320.gif");
        AppGlobals.pendingMessages.add("animation_321.gif");
        AppGlobals.pendingMessages.add("animation_322.gif");
        AppGlobals.pendingMessages.add("animation_323.gif");
        AppGlobals.pendingMessages.add("animation_324.gif");
        AppGlobals.pendingMessages.add("animation_325.gif");
        AppGlobals.pendingMessages.add("animation_326.gif");
        AppGlobals.pendingMessages.add("animation_327.gif");
        AppGlobals.pendingMessages.add("animation_328.gif");
        AppGlobals.pendingMessages.add("animation_329.gif");
    }

    /**
     * Fills three shared lookup tables: flagMap (emoticon text to an em image file), titleMap (em
     * names to single characters) and badgeMap (emoticon text and EM codes to integer character
     * codes). The maps are not cleared first, so calling again only overwrites entries with the
     * same values. A key written twice in this method keeps the later value.
     */
    public static void initEmoticonMaps(){
        // Several emoticons map to the same image, such as ":-)" and ":)" both to em0.gif.
        // Lowercase and uppercase spellings are separate keys because lookups are case-sensitive.
        AppGlobals.flagMap.put(":-)","em0.gif");
        AppGlobals.flagMap.put(":)","em0.gif");
        AppGlobals.flagMap.put(":-(","em1.gif");
        AppGlobals.flagMap.put(":(","em1.gif");
        AppGlobals.flagMap.put(";-)","em2.gif");
        AppGlobals.flagMap.put(";)","em2.gif");
        AppGlobals.flagMap.put(":-d","em3.gif");
        AppGlobals.flagMap.put(":-D","em3.gif");
        AppGlobals.flagMap.put(":d","em3.gif");
        AppGlobals.flagMap.put(":D","em3.gif");
        AppGlobals.flagMap.put(";;)","em4.gif");
        // Emoticons containing < or > appear both raw and with "&lt;"/"&gt;" entities, so a lookup
        // matches text in either form.
        AppGlobals.flagMap.put("&gt;:*d&lt;","em5.gif");
        AppGlobals.flagMap.put("&gt;:*D&lt;","em5.gif");
        AppGlobals.flagMap.put(">:*d<","em5.gif");
        AppGlobals.flagMap.put(">:*D<","em5.gif");
        AppGlobals.flagMap.put(":-/","em6.gif");
        AppGlobals.flagMap.put(":x","em7.gif");
        AppGlobals.flagMap.put(":X","em7.gif");
        AppGlobals.flagMap.put(":\"&gt;","em8.gif");
        AppGlobals.flagMap.put(":\">","em8.gif");
        AppGlobals.flagMap.put(":p","em9.gif");
        AppGlobals.flagMap.put(":P","em9.gif");
        AppGlobals.flagMap.put(":-*","em10.gif");
        AppGlobals.flagMap.put("=((","em11.gif");
        AppGlobals.flagMap.put(":-o","em12.gif");
        AppGlobals.flagMap.put(":-O","em12.gif");
        AppGlobals.flagMap.put("x(","em13.gif");
        AppGlobals.flagMap.put("X(","em13.gif");
        AppGlobals.flagMap.put(":@","em13.gif");
        AppGlobals.flagMap.put(":&gt;","em14.gif");
        AppGlobals.flagMap.put(":>","em14.gif");
        AppGlobals.flagMap.put("b-)","em15.gif");
        AppGlobals.flagMap.put("B-)","em15.gif");
        AppGlobals.flagMap.put(":-s","em16.gif");
        AppGlobals.flagMap.put(":s","em16.gif");
        AppGlobals.flagMap.put(":-S","em16.gif");
        AppGlobals.flagMap.put(":S","em16.gif");
        AppGlobals.flagMap.put("#.-s","em17.gif");
        AppGlobals.flagMap.put("#.-S","em17.gif");
        AppGlobals.flagMap.put("&gt;:)","em18.gif");
        AppGlobals.flagMap.put(">:)","em18.gif");
        AppGlobals.flagMap.put(":((","em19.gif");
        AppGlobals.flagMap.put(":))","em20.gif");
        AppGlobals.flagMap.put(":|","em21.gif");
        AppGlobals.flagMap.put("/:)","em22.gif");
        AppGlobals.flagMap.put("=))","em23.gif");
        AppGlobals.flagMap.put("o:)","em24.gif");
        AppGlobals.flagMap.put("O:)","em24.gif");
        AppGlobals.flagMap.put(":-b","em25.gif");
        AppGlobals.flagMap.put(":-B","em25.gif");
        AppGlobals.flagMap.put("=;","em26.gif");
        AppGlobals.flagMap.put(":-c","em27.gif");
        AppGlobals.flagMap.put(":-C","em27.gif");
        AppGlobals.flagMap.put(":)]","em28.gif");
        AppGlobals.flagMap.put("~x(","em29.gif");
        AppGlobals.flagMap.put("~X(","em29.gif");
        AppGlobals.flagMap.put(":-h","em30.gif");
        AppGlobals.flagMap.put(":-H","em30.gif");
        AppGlobals.flagMap.put(":-t","em31.gif");
        AppGlobals.flagMap.put(":-T","em31.gif");
        AppGlobals.flagMap.put("8-&gt;","em32.gif");
        AppGlobals.flagMap.put("8->","em32.gif");
        AppGlobals.flagMap.put("i-|","em33.gif");
        AppGlobals.flagMap.put("8-|","em34.gif");
        AppGlobals.flagMap.put("l-)","em35.gif");
        AppGlobals.flagMap.put(":-&","em36.gif");
        AppGlobals.flagMap.put(":-$","em37.gif");
        AppGlobals.flagMap.put("[-(","em38.gif");
        AppGlobals.flagMap.put(":o)","em39.gif");
        AppGlobals.flagMap.put(":O)","em39.gif");
        AppGlobals.flagMap.put("8-}","em40.gif");
        AppGlobals.flagMap.put("&lt;:-p","em41.gif");
        AppGlobals.flagMap.put("&lt;:-P","em41.gif");
        AppGlobals.flagMap.put("<:-p","em41.gif");
        AppGlobals.flagMap.put("<:-P","em41.gif");
        AppGlobals.flagMap.put("(:|","em42.gif");
        AppGlobals.flagMap.put("=p~","em43.gif");
        AppGlobals.flagMap.put("=P~","em43.gif");
        AppGlobals.flagMap.put(":-?","em44.gif");
        AppGlobals.flagMap.put("#-o","em45.gif");
        AppGlobals.flagMap.put("#-O","em45.gif");
        AppGlobals.flagMap.put("=d&gt;","em46.gif");
        AppGlobals.flagMap.put("=D&gt;","em46.gif");
        AppGlobals.flagMap.put("=d>","em46.gif");
        AppGlobals.flagMap.put("=D>","em46.gif");
        AppGlobals.flagMap.put("@-)","em47.gif");
        AppGlobals.flagMap.put(":^o","em48.gif");
        AppGlobals.flagMap.put(":^O","em48.gif");
        AppGlobals.flagMap.put(":-w","em49.gif");
        AppGlobals.flagMap.put(":-W","em49.gif");
        AppGlobals.flagMap.put(":-&lt;","em50.gif");
        AppGlobals.flagMap.put(":-<","em50.gif");
        AppGlobals.flagMap.put("&gt;:p","em51.gif");
        AppGlobals.flagMap.put("&gt;:P","em51.gif");
        AppGlobals.flagMap.put(">:p","em51.gif");
        AppGlobals.flagMap.put(">:P","em51.gif");
        AppGlobals.flagMap.put("&lt;):)","em52.gif");
        AppGlobals.flagMap.put("<):)","em52.gif");
        AppGlobals.flagMap.put(":-t","em53.gif");
        AppGlobals.flagMap.put(":-T","em53.gif");
        AppGlobals.flagMap.put("8-)","em54.gif");
        AppGlobals.flagMap.put("@};-","em55.gif");
        AppGlobals.flagMap.put("~o)","em56.gif");
        AppGlobals.flagMap.put("~O)","em56.gif");
        AppGlobals.flagMap.put("8-x","em57.gif");
        AppGlobals.flagMap.put("8-X","em57.gif");
        AppGlobals.flagMap.put("[-x","em58.gif");
        AppGlobals.flagMap.put("[-X","em58.gif");
        AppGlobals.flagMap.put(":-@","em59.gif");
        AppGlobals.flagMap.put("^:)^","em60.gif");
        AppGlobals.flagMap.put("/hi","em61.gif");
        AppGlobals.flagMap.put("/HI","em61.gif");
        AppGlobals.flagMap.put("/miss","em62.gif");
        AppGlobals.flagMap.put("/MISS","em62.gif");
        AppGlobals.flagMap.put("/lol","em63.gif");
        AppGlobals.flagMap.put("/LOL","em63.gif");
        AppGlobals.flagMap.put("/heart","em64.gif");
        AppGlobals.flagMap.put("/HEART","em64.gif");
        AppGlobals.flagMap.put("/nheart","em65.gif");
        AppGlobals.flagMap.put("/NHEART","em65.gif");
        AppGlobals.flagMap.put("/to","em66.gif");
        AppGlobals.flagMap.put("/TO","em66.gif");
        AppGlobals.flagMap.put("/explode","em67.gif");
        AppGlobals.flagMap.put("/EXPLODE","em67.gif");
        AppGlobals.flagMap.put("/ignore","em68.gif");
        AppGlobals.flagMap.put("/IGNORE","em68.gif");
        AppGlobals.flagMap.put("/luck","em69.gif");
        AppGlobals.flagMap.put("/LUCK","em69.gif");
        AppGlobals.flagMap.put("/pray","em70.gif");
        AppGlobals.flagMap.put("/PRAY","em70.gif");
        AppGlobals.flagMap.put("/money","em71.gif");
        AppGlobals.flagMap.put("/MONEY","em71.gif");
        AppGlobals.flagMap.put("/punch","em72.gif");
        AppGlobals.flagMap.put("/PUNCH","em72.gif");
        AppGlobals.flagMap.put("/star","em73.gif");
        AppGlobals.flagMap.put("/STAR","em73.gif");
        AppGlobals.flagMap.put("/nhand","em74.gif");
        AppGlobals.flagMap.put("/NHAND","em74.gif");
        AppGlobals.flagMap.put("/jump","em75.gif");
        AppGlobals.flagMap.put("/JUMP","em75.gif");
        AppGlobals.flagMap.put("/bed","em76.gif");
        AppGlobals.flagMap.put("/BED","em76.gif");
        AppGlobals.flagMap.put("/clap","em77.gif");
        AppGlobals.flagMap.put("/CLAP","em77.gif");
        AppGlobals.flagMap.put("/hmm","em78.gif");
        AppGlobals.flagMap.put("/HMM","em78.gif");
        AppGlobals.flagMap.put("/oops","em79.gif");
        AppGlobals.flagMap.put("/OOPS","em79.gif");

        // Keys are the image names without ".gif", em0 to em79, the same range flagMap points to,
        // each with one character.
        AppGlobals.titleMap.put("em0","\ua100");
        AppGlobals.titleMap.put("em1","\ua101");
        AppGlobals.titleMap.put("em2","\ua102");
        AppGlobals.titleMap.put("em3","\ua103");
        AppGlobals.titleMap.put("em4","\ua104");
        AppGlobals.titleMap.put("em5","\ua105");
        AppGlobals.titleMap.put("em6","\ua106");
        AppGlobals.titleMap.put("em7","\ua107");
        AppGlobals.titleMap.put("em8","\ua108");
        AppGlobals.titleMap.put("em9","\ua109");
        AppGlobals.titleMap.put("em10","\ua110");
        AppGlobals.titleMap.put("em11","\ua111");
        AppGlobals.titleMap.put("em12","\ua112");
        AppGlobals.titleMap.put("em13","\ua113");
        AppGlobals.titleMap.put("em14","\ua114");
        AppGlobals.titleMap.put("em15","\ua115");
        AppGlobals.titleMap.put("em16","\ua116");
        AppGlobals.titleMap.put("em17","\ua117");
        AppGlobals.titleMap.put("em18","\ua118");
        AppGlobals.titleMap.put("em19","\ua119");
        AppGlobals.titleMap.put("em20","\ua120");
        AppGlobals.titleMap.put("em21","\ua121");
        AppGlobals.titleMap.put("em22","\ua122");
        AppGlobals.titleMap.put("em23","\ua123");
        AppGlobals.titleMap.put("em24","\ua124");
        AppGlobals.titleMap.put("em25","\ua125");
        AppGlobals.titleMap.put("em26","\ua126");
        AppGlobals.titleMap.put("em27","\ua127");
        AppGlobals.titleMap.put("em28","\ua128");
        AppGlobals.titleMap.put("em29","\ua129");
        AppGlobals.titleMap.put("em30","\ua130");
        AppGlobals.titleMap.put("em31","\ua131");
        AppGlobals.titleMap.put("em32","\ua132");
        AppGlobals.titleMap.put("em33","\ua133");
        AppGlobals.titleMap.put("em34","\ua134");
        AppGlobals.titleMap.put("em35","\ua135");
        AppGlobals.titleMap.put("em36","\ua136");
        AppGlobals.titleMap.put("em37","\ua137");
        AppGlobals.titleMap.put("em38","\ua138");
        AppGlobals.titleMap.put("em39","\ua139");
        AppGlobals.titleMap.put("em40","\ua140");
        AppGlobals.titleMap.put("em41","\ua141");
        AppGlobals.titleMap.put("em42","\ua142");
        AppGlobals.titleMap.put("em43","\ua143");
        AppGlobals.titleMap.put("em44","\ua144");
        AppGlobals.titleMap.put("em45","\ua145");
        AppGlobals.titleMap.put("em46","\ua146");
        AppGlobals.titleMap.put("em47","\ua147");
        AppGlobals.titleMap.put("em48","\ua148");
        AppGlobals.titleMap.put("em49","\ua149");
        AppGlobals.titleMap.put("em50","\ua150");
        AppGlobals.titleMap.put("em51","\ua151");
        AppGlobals.titleMap.put("em52","\ua152");
        AppGlobals.titleMap.put("em53","\ua153");
        AppGlobals.titleMap.put("em54","\ua154");
        AppGlobals.titleMap.put("em55","\ua155");
        AppGlobals.titleMap.put("em56","\ua156");
        AppGlobals.titleMap.put("em57","\ua157");
        AppGlobals.titleMap.put("em58","\ua158");
        AppGlobals.titleMap.put("em59","\ua159");
        AppGlobals.titleMap.put("em60","\ua160");
        AppGlobals.titleMap.put("em61","\ua161");
        AppGlobals.titleMap.put("em62","\ua162");
        AppGlobals.titleMap.put("em63","\ua163");
        AppGlobals.titleMap.put("em64","\ua164");
        AppGlobals.titleMap.put("em65","\ua165");
        AppGlobals.titleMap.put("em66","\ua166");
        AppGlobals.titleMap.put("em67","\ua167");
        AppGlobals.titleMap.put("em68","\ua168");
        AppGlobals.titleMap.put("em69","\ua169");
        AppGlobals.titleMap.put("em70","\ua170");
        AppGlobals.titleMap.put("em71","\ua171");
        AppGlobals.titleMap.put("em72","\ua172");
        AppGlobals.titleMap.put("em73","\ua173");
        AppGlobals.titleMap.put("em74","\ua174");
        AppGlobals.titleMap.put("em75","\ua175");
        AppGlobals.titleMap.put("em76","\ua176");
        AppGlobals.titleMap.put("em77","\ua177");
        AppGlobals.titleMap.put("em78","\ua178");
        AppGlobals.titleMap.put("em79","\ua179");

        // The "EM"-prefixed keys are the ones refreshFavoriteRooms replaces in room names. Its
        // descending key order makes longer codes such as "EM79" replace before "EM7" so the
        // shorter code does not split them.
        AppGlobals.badgeMap.put("EM79",128538);
        AppGlobals.badgeMap.put("EM78",128562);
        AppGlobals.badgeMap.put("EM77",128079);
        AppGlobals.badgeMap.put("EM76",128143);
        AppGlobals.badgeMap.put("EM75",127875);
        AppGlobals.badgeMap.put("EM74",128075);
        AppGlobals.badgeMap.put("EM73",127775);
        AppGlobals.badgeMap.put("EM72",128540);
        AppGlobals.badgeMap.put("EM71",128176);
        AppGlobals.badgeMap.put("EM70",128591);
        AppGlobals.badgeMap.put("EM7",128525);
        AppGlobals.badgeMap.put("EM69",127808);
        AppGlobals.badgeMap.put("EM68",128585);
        AppGlobals.badgeMap.put("EM67",9728);
        AppGlobals.badgeMap.put("EM66",127813);
        AppGlobals.badgeMap.put("EM65",128151);
        AppGlobals.badgeMap.put("EM64",128150);
        AppGlobals.badgeMap.put("EM63",128518);
        AppGlobals.badgeMap.put("EM62",128549);
        AppGlobals.badgeMap.put("EM61",128587);
        AppGlobals.badgeMap.put("EM60",128588);
        AppGlobals.badgeMap.put("EM6",10067);
        AppGlobals.badgeMap.put("EM59",128483);
        AppGlobals.badgeMap.put("EM58",128555);
        AppGlobals.badgeMap.put("EM57",128128);
        AppGlobals.badgeMap.put("EM56",9749);
        AppGlobals.badgeMap.put("EM55",127801);
        AppGlobals.badgeMap.put("EM54",128590);
        AppGlobals.badgeMap.put("EM53",9994);
        AppGlobals.badgeMap.put("EM52",128075);
        AppGlobals.badgeMap.put("EM51",128548);
        AppGlobals.badgeMap.put("EM50",128222);
        AppGlobals.badgeMap.put("EM5",128080);
        AppGlobals.badgeMap.put("EM49",127911);
        AppGlobals.badgeMap.put("EM48",127926);
        AppGlobals.badgeMap.put("EM47",127913);
        AppGlobals.badgeMap.put("EM46",128523);
        AppGlobals.badgeMap.put("EM45",128559);
        AppGlobals.badgeMap.put("EM44",128574);
        AppGlobals.badgeMap.put("EM43",128020);
        AppGlobals.badgeMap.put("EM42",128580);
        AppGlobals.badgeMap.put("EM41",128556);
        AppGlobals.badgeMap.put("EM40",128079);
        AppGlobals.badgeMap.put("EM4",128527);
        AppGlobals.badgeMap.put("EM39",128582);
        AppGlobals.badgeMap.put("EM38",128566);
        AppGlobals.badgeMap.put("EM37",128517);
        AppGlobals.badgeMap.put("EM36",128565);
        AppGlobals.badgeMap.put("EM35",127881);
        AppGlobals.badgeMap.put("EM34",128583);
        AppGlobals.badgeMap.put("EM33",128227);
        AppGlobals.badgeMap.put("EM32",128548);
        AppGlobals.badgeMap.put("EM31",128586);
        AppGlobals.badgeMap.put("EM30",128563);
        AppGlobals.badgeMap.put("EM3",128515);
        AppGlobals.badgeMap.put("EM29",9757);
        AppGlobals.badgeMap.put("EM28",128064);
        AppGlobals.badgeMap.put("EM27",128564);
        AppGlobals.badgeMap.put("EM26",9995);
        AppGlobals.badgeMap.put("EM25",128083);
        AppGlobals.badgeMap.put("EM24",128519);
        AppGlobals.badgeMap.put("EM23",128514);
        AppGlobals.badgeMap.put("EM22",128572);
        AppGlobals.badgeMap.put("EM21",128528);
        AppGlobals.badgeMap.put("EM20",128516);
        AppGlobals.badgeMap.put("EM2",128521);
        AppGlobals.badgeMap.put("EM19",128546);
        AppGlobals.badgeMap.put("EM18",128520);
        AppGlobals.badgeMap.put("EM17",128554);
        AppGlobals.badgeMap.put("EM16",128535);
        AppGlobals.badgeMap.put("EM15",128526);
        AppGlobals.badgeMap.put("EM14",128527);
        AppGlobals.badgeMap.put("EM13",128545);
        AppGlobals.badgeMap.put("EM12",128558);
        AppGlobals.badgeMap.put("EM11",128148);
        AppGlobals.badgeMap.put("EM10",128536);
        AppGlobals.badgeMap.put("EM9",128539);
        AppGlobals.badgeMap.put("EM8",128563);
        AppGlobals.badgeMap.put("EM1",128532);
        AppGlobals.badgeMap.put("EM0",128522);

        // Emoticon-text keys share badgeMap with the EM codes, so refreshFavoriteRooms also
        // replaces these sequences in room names with "&#N;" references.
        AppGlobals.badgeMap.put(":-)",128512);
        AppGlobals.badgeMap.put(":)",128512);
        AppGlobals.badgeMap.put(":-(",128532);
        AppGlobals.badgeMap.put(":(",128532);
        AppGlobals.badgeMap.put(";-)",128521);
        AppGlobals.badgeMap.put(";)",128521);
        AppGlobals.badgeMap.put(":-D",128513);
        AppGlobals.badgeMap.put(":D",128513);
        AppGlobals.badgeMap.put(";;)",128527);
        AppGlobals.badgeMap.put(">:*D<",128080);
        AppGlobals.badgeMap.put("&gt;:*D&lt;",128080);
        AppGlobals.badgeMap.put(":-/",10067);
        AppGlobals.badgeMap.put(":x",128525);
        AppGlobals.badgeMap.put(":\">",128522);
        AppGlobals.badgeMap.put(":\"&gt;",128522);
        AppGlobals.badgeMap.put(":P",128539);
        AppGlobals.badgeMap.put(":-*",128536);
        AppGlobals.badgeMap.put("=((",128148);
        AppGlobals.badgeMap.put(":-O",128558);
        AppGlobals.badgeMap.put("X(",128545);
        AppGlobals.badgeMap.put(":@",128545);
        AppGlobals.badgeMap.put(":>",128527);
        AppGlobals.badgeMap.put(":&gt;",128527);
        AppGlobals.badgeMap.put("B-)",128526);
        AppGlobals.badgeMap.put(":-S",128535);
        AppGlobals.badgeMap.put(":S",128535);
        AppGlobals.badgeMap.put("#.-S",128554);
        AppGlobals.badgeMap.put(">:)",128520);
        AppGlobals.badgeMap.put("&gt;:)",128520);
        AppGlobals.badgeMap.put(":((",128546);
        AppGlobals.badgeMap.put(":))",128516);
        AppGlobals.badgeMap.put(":|",128528);
        AppGlobals.badgeMap.put("/:)",128572);
        AppGlobals.badgeMap.put("=))",128514);
        AppGlobals.badgeMap.put("O:)",128519);
        AppGlobals.badgeMap.put(":-B",128083);
        AppGlobals.badgeMap.put("=;",9995);
        AppGlobals.badgeMap.put(":-c",128564);
        AppGlobals.badgeMap.put(":)]",128064);
        AppGlobals.badgeMap.put("~X(",9757);
        AppGlobals.badgeMap.put(":-h",128563);
        AppGlobals.badgeMap.put(":-t",128586);
        AppGlobals.badgeMap.put("8->",128553);
        AppGlobals.badgeMap.put("8-&gt;",128553);
        AppGlobals.badgeMap.put("I-|",128227);
        AppGlobals.badgeMap.put("8-|",128583);
        AppGlobals.badgeMap.put("L-)",127881);
        AppGlobals.badgeMap.put(":-&",128565);
        AppGlobals.badgeMap.put(":-$",128517);
        AppGlobals.badgeMap.put("[-(",128566);
        AppGlobals.badgeMap.put(":O)",128582);
        AppGlobals.badgeMap.put("8-}",128079);
        AppGlobals.badgeMap.put("<:-P",128556);
        AppGlobals.badgeMap.put("&lt;:-P",128556);
        AppGlobals.badgeMap.put("(:|",128576);
        AppGlobals.badgeMap.put("=P~",128020);
        AppGlobals.badgeMap.put(":-?",128574);
        AppGlobals.badgeMap.put("#-o",128559);
        AppGlobals.badgeMap.put("=D>",128523);
        AppGlobals.badgeMap.put("=D&gt;",128523);
        AppGlobals.badgeMap.put("@-)",127913);
        AppGlobals.badgeMap.put(":^o",127926);
        AppGlobals.badgeMap.put(":-w",127911);
        AppGlobals.badgeMap.put(":-<",128222);
        AppGlobals.badgeMap.put(":-&lt;",128222);
        AppGlobals.badgeMap.put(">:P",128548);
        AppGlobals.badgeMap.put("&gt;:P",128548);
        AppGlobals.badgeMap.put("<):)",128075);
        AppGlobals.badgeMap.put("&lt;):)",128075);
        AppGlobals.badgeMap.put(":-t",9994);
        AppGlobals.badgeMap.put("8->",128590);
        AppGlobals.badgeMap.put("@};-",127801);
        AppGlobals.badgeMap.put("~O)",9749);
        AppGlobals.badgeMap.put("8-X",128128);
        AppGlobals.badgeMap.put("[-X",128555);
        AppGlobals.badgeMap.put(":-@",128534);
        AppGlobals.badgeMap.put("^:)^",128588);
        AppGlobals.badgeMap.put("/hi",128587);
        AppGlobals.badgeMap.put("/miss",128549);
        AppGlobals.badgeMap.put("/lol",128518);
        AppGlobals.badgeMap.put("/heart",128150);
        AppGlobals.badgeMap.put("/nheart",128151);
        AppGlobals.badgeMap.put("/to",127813);
        AppGlobals.badgeMap.put("/explode",9728);
        AppGlobals.badgeMap.put("/ignore",128585);
        AppGlobals.badgeMap.put("/luck",127808);
        AppGlobals.badgeMap.put("/pray",128591);
        AppGlobals.badgeMap.put("/money",128176);
        AppGlobals.badgeMap.put("/punch",128540);
        AppGlobals.badgeMap.put("/star",127775);
        AppGlobals.badgeMap.put("/nhand",128129);
        AppGlobals.badgeMap.put("/jump",127875);
        AppGlobals.badgeMap.put("/bed",128143);
        AppGlobals.badgeMap.put("/clap",128079);
        AppGlobals.badgeMap.put("/hmm",128562);
        AppGlobals.badgeMap.put("/oops",128538);
    }

    /**
     * Starts PrivateChatActivity from the given activity and passes userKey as the "pmUserKey"
     * extra, which the started screen reads to find its chat.
     */
    public static void openPrivateChat(MainActivity activity,String userKey){
        Intent privateChatIntent;
        privateChatIntent = new Intent(activity, PrivateChatActivity.class);
        privateChatIntent.putExtra("pmUserKey", userKey);
        activity.startActivity(privateChatIntent);
    }

    /**
     * Clears the login-answered flag and sets the password attempt counter back to 0.
     */
    public static void resetState() {
        AppGlobals.loginAnswered = false;
        AppGlobals.passwordAttempts = 0;
    }

    /**
     * Sends an Admin command that edits a room, built from the values held in
     * AppGlobals.connectionTask. The 24 parameters are positional: index 0 is the acRooms
     * permission ordinal and index 1 is "edit"; the rest follow in a fixed order, so inserting or
     * moving one shifts every later field.
     */
    public static void sendAdminEdit(){
        String[] parameters = new String[24];
        parameters[0] = String.valueOf(Permission.acRooms.ordinal());
        parameters[1] = "edit";
        parameters[2] = String.valueOf(AppGlobals.connectionTask.roomNumber);
        parameters[3] = String.valueOf(AppGlobals.connectionTask.listPosition);
        // Entries 4 to 8 are sent as "1" only when the field equals 1, and as "0" for every other
        // value, including 2 or -1.
        parameters[4] = (AppGlobals.connectionTask.roomId ==1) ? "1" : "0";
        parameters[5] = (AppGlobals.connectionTask.userId ==1) ? "1" : "0";
        parameters[6] = (AppGlobals.connectionTask.hostId ==1) ? "1" : "0";
        parameters[7] = (AppGlobals.connectionTask.regionId ==1) ? "1" : "0";
        parameters[8] = (AppGlobals.connectionTask.levelId ==1) ? "1" : "0";
        parameters[9] = String.valueOf(AppGlobals.connectionTask.roomType);
        parameters[10] = String.valueOf(AppGlobals.connectionTask.joinClass.ordinal());
        parameters[11] = AppGlobals.connectionTask.design;
        parameters[12] = AppGlobals.connectionTask.roomName;
        parameters[13] = AppGlobals.connectionTask.locale;
        parameters[14] = AppGlobals.connectionTask.motd;
        parameters[15] = AppGlobals.connectionTask.ownerName;
        parameters[16] = AppGlobals.connectionTask.botName;
        parameters[17] = AppGlobals.connectionTask.botIcon;
        parameters[18] = AppGlobals.connectionTask.botColor;
        parameters[19] = AppGlobals.connectionTask.botTextColor;
        parameters[20] = AppGlobals.connectionTask.botClass;
        parameters[21] = String.valueOf(AppGlobals.connectionTask.botEnabled);
        parameters[22] = AppGlobals.connectionTask.botWelcome;
        parameters[23] = AppGlobals.connectionTask.password;

        // Null String fields from connectionTask, such as design or password, go into the array as
        // null; sendCommand receives them unchanged.
        AppGlobals.socketClient.sendCommand(MessageType.Admin,parameters);
    }

    /**
     * Sends an Admin "set" command for the acSettings permission, with the user id, nickname,
     * settings object, title and server from AppGlobals.themeManager, in that fixed parameter
     * order.
     */
    public static void sendSettings(){
        String[] parameters = new String[7];
        Gson gson = new Gson();
        parameters[0] = String.valueOf(Permission.acSettings.ordinal());
        parameters[1] = "set";
        parameters[2] = AppGlobals.themeManager.userId;
        parameters[3] = AppGlobals.themeManager.nickname;
        // The settings object is sent as a JSON string produced by Gson from its fields.
        parameters[4] = gson.toJson(AppGlobals.themeManager.settings);
        parameters[5] = AppGlobals.themeManager.title;
        parameters[6] = AppGlobals.themeManager.server;

        AppGlobals.socketClient.sendCommand(MessageType.Admin, parameters);

    }

    /**
     * Decodes entities and strips tags through htmlToText, then re-escapes only < and >, and
     * trims. Example: "&lt;b&gt;" decodes to "<b>" and comes back as "&lt;b&gt;", while "<b>x</b>"
     * loses its tags and returns "x".
     */
    public static String escapeHtml(String js){
        return htmlToText(js).replace("<", "&lt;").replace(">", "&gt;").trim();
    }

    /**
     * Creates, but does not show, a full-screen ProgressDialog with the custom alert_dialog
     * layout, a GIF, a title and a sentence. The values go through static AppGlobals fields that
     * onCreate reads when the dialog is first shown. A second call before that point replaces what
     * the first dialog displays.
     */
    public static ProgressDialog createLoadingDialog(AppCompatActivity activity, String title, String sentence, int gifResId){
        // These four static fields are the only route by which the values reach the anonymous
        // dialog's onCreate.
        AppGlobals.loadingTitle = title;
        AppGlobals.loadingSentence = sentence;
        AppGlobals.loadingGif = gifResId;
        AppGlobals.loadingActivity = activity;

        // Anonymous subclass so the custom layout and views are set up in onCreate, with the
        // NewDialog theme.
        return new ProgressDialog(activity, R.style.NewDialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.alert_dialog);

                TextView pdTitle = findViewById(R.id.pd_title);
                TextView pdSentence = findViewById(R.id.pd_sentence);
                GifImageView pdGIF = findViewById(R.id.pd_gif);

                // The GIF is loaded first. If the resource is missing or cannot be read, the stack
                // trace is printed and the title and sentence lines after it are skipped, so the
                // dialog shows the layout's default text.
                try {
                    pdGIF.setImageDrawable(new GifDrawable(AppGlobals.loadingActivity.getResources(), AppGlobals.loadingGif));
                    pdTitle.setText(AppGlobals.loadingTitle);
                    pdSentence.setText(AppGlobals.loadingSentence);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Sets the window to full width and height after the content view is in place.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        };
    }

    public static String convertAni(String htmlMessage) {
        // Replace animation tags with HTML <img> tags for WebView
        int beginIndex, endIndex;
        String indexString, aniString;
        String oldString;

        // beginIndex = index of the tag <ani>
        beginIndex = htmlMessage.indexOf("<ani>");

        // endIndex = index of the tag </ani> that follows it
        endIndex = htmlMessage.indexOf("</ani>", beginIndex);

        // Stops as soon as no "<ani>" remains, or no "</ani>" follows the first one, so an
        // unclosed tag and any text after it stay as they are.
        while ((beginIndex > -1) && (endIndex > -1)) {
            // The text between the tags is taken raw; it is trimmed only for parsing and for the
            // img test below.
            String rawIndexString = htmlMessage.substring(beginIndex + 5, endIndex);
            indexString = rawIndexString.trim();

            // Built from the untrimmed text so it matches the exact characters in the message;
            // "<ani> 3 </ani>" is still found and replaced.
            oldString = "<ani>" + rawIndexString + "</ani>";

            // Check for <img format
            if (! indexString.startsWith("<img")) {
                // Convert the animation index to integer
                try {
                    // A non-numeric value such as "abc" or "3a" throws NumberFormatException and
                    // is handled by removing the tag in the catch below.
                    int animationIndex = Integer.parseInt(indexString);

                    // Check the correct range of the animation number
                    if ((animationIndex < AppGlobals.pendingMessages.size()) && (animationIndex >= 0)) {
                        //Get corresponding filename from the animations list
                        String animationFile = AppGlobals.pendingMessages.get(animationIndex);

                        // Check if specified animation is a file
                        if (! animationFile.startsWith("http"))
                            // Prepare the full url
                            animationFile = "file:///android_res/drawable/" + animationFile;

                        // Convert the animation tag to an HTML <img> tag
                        aniString = "<img src=\"" + animationFile + "\" class=\"a\">\u00a0";

                        htmlMessage = htmlMessage.replace(oldString, aniString);
                    } else
                        // If the animation does not exist just remove the tag
                        htmlMessage = htmlMessage.replace(oldString, "");
                } catch (NumberFormatException e) {
                    // Non-numeric content is dropped the same way as an out-of-range index, with
                    // no error shown.
                    htmlMessage = htmlMessage.replace(oldString, "");
                }
            } else
                // Replace the animation tag with the contained <img> tag
                htmlMessage = htmlMessage.replace(oldString, indexString);

            // Each search starts from the beginning of the updated string, because replacements
            // shift every later position.
            beginIndex = htmlMessage.indexOf("<ani>");
            endIndex = htmlMessage.indexOf("</ani>", beginIndex);
        }

        return htmlMessage;
    }

    /**
     * Thin wrapper with the same result as convertAni.
     */
    public static String convertAnimationTags(String message) {
        return convertAni(message);
    }

    /**
     * Replaces AppGlobals.pendingMessages with 330 names, animation_0.gif to animation_329.gif,
     * all with a .gif extension. Whichever of this and initAnimationFileNames runs last decides
     * the extensions convertAni and the gallery use; for example, index 5 is "animation_5.gif"
     * here but "animation_5.jpg" there.
     */
    public static void initGeneratedAnimationList() {
        ArrayList<String> files = AppGlobals.pendingMessages;
        files.clear();
        // Index i gets the name "animation_i.gif", keeping each name's number equal to its list
        // position.
        for (int i = 0; i < 330; i++) {
            files.add("animation_" + String.valueOf(i) + ".gif");
        }
    }
}
