/*
 * Turns server commands into client state for a chat and voice room app. dispatchCommand switches
 * on the MessageType and hands the positional string array to a handler, which parses fields by
 * index and writes the shared globals in AppGlobals and AppState before refreshing MainActivity
 * views. Joining a room runs in order: UserData builds the own user and calls joinRoom(1), then
 * UserList "start" loads room settings and clears the roster, each "userlist" entry adds one
 * ChatUser, and "end" finishes the list and opens message display. Mic state 1 means the user
 * holds the mic, and values 1001 to 2999 put the user in the speaking queue. Most handlers read
 * args by fixed index, so a shorter array throws ArrayIndexOutOfBoundsException, and an enum index
 * past the last constant throws the same.
 */
package app.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.AudioSampleRate;
import app.model.BlockType;
import app.model.ChannelType;
import app.model.ChatMessageType;
import app.model.ChatTarget;
import app.model.ErrorCode;
import app.model.KickType;
import app.model.ServerAction;
import app.model.UserClass;
import app.model.UserStatus;
import app.model.UserType;

import app.chat3.AppConfig;
import app.chat3.AppGlobals;
import app.chat3.AudioPlayer;
import app.chat3.ChannelConfig;
import app.chat3.ChatMessage;
import app.chat3.ChatStatus;
import app.chat3.ChatUser;
import app.chat3.ChatUtils;
import app.chat3.MicRecorder;
import app.chat3.PageState;
import app.chat3.PrivateMessageFragment;
import app.chat3.RoomConfig;
import app.chat3.TitleFormatter;
import app.chat3.UserFeatures;
import app.chat3.UserProfile;

import app.chat4.AppState;
import app.chat4.ErrorMapper;
import app.chat4.SessionKeys;

import codec.PmSession;

import com.rahimlis.badgedtablayout.BadgedTabLayout;
import com.mirolio.mobile.MainActivity;
import com.mirolio.mobile.PasswordActivity;
import com.mirolio.mobile.R;
import com.mirolio.mobile.UndercoverActivity;
import com.mirolio.mobile.services.SystemAudioService;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Handles incoming server commands for the main chat activity.
 */
public class CommandHandler {
// ============================================================
// Fields
// ============================================================

MainActivity activity;

// ============================================================
// Constructor
// ============================================================

public CommandHandler(MainActivity activity) {
  // All UI work in the handlers goes through this activity, so it must stay alive for as long as
  // commands are dispatched.
  this.activity = activity;
}

// ============================================================
// Ban / Block Handling
// ============================================================

/**
 * Handles a BAN/BLOCK response from the server.
 * Parses args: [nickname, callerName, userLevelIndex, blockTypeIndex, direction(0=clear,1=apply)]
 */
private void handleBan(String[] args) {
	String bannedNick       = args[0];
	String callerName       = args[1];
	// parseIntOrDefault turns a non-numeric field into 0, the first enum constant, but a number
	// past the last constant still makes values()[...] throw.
	UserClass callerRank    = UserClass.values()[ChatUtils.parseIntOrDefault(args[2], 0)];
	BlockType blockType     = BlockType.values()[ChatUtils.parseIntOrDefault(args[3], 0)];
	// Only the exact string "0" lifts the block; "1" or any other value applies it.
	boolean isUnblock       = args[4].equals("0");
	
	// The own user key is compared case-insensitively, so "Bob" and "bob" both count as a block on
	// the own user.
	if (AppGlobals.currentUser.userKey.equalsIgnoreCase(bannedNick)) {
		// Applying to self
	if (isUnblock) {
	AppGlobals.currentUser.clearBlock(blockType);
	AppGlobals.currentUser.updateIcon();
} else {
    // Sets connectElapsed to 1.5 seconds before now; at a clock of 10,000 ms it becomes 8,500.
    AppState.connectElapsed = System.currentTimeMillis() - 1500L;
    AppGlobals.currentUser.applyBlock(blockType);
    activity.autoClickMic();
    // An own user who is Invisible and ranked below Root goes back to Online through setStatus,
    // which also sends the Status command to the server.
    if (AppGlobals.currentUser.status == UserStatus.Invisible &&
                AppGlobals.currentUser.rank.ordinal() < UserClass.Root.ordinal()) {
        setStatus(UserStatus.Online);
    }
    AppGlobals.currentUser.updateIcon();
}
AppGlobals.roomListFragment.mainActivity.refreshUsers();
				// Block types ordered after Gag make the client rejoin its current room, which
				// resends Join with the stored password and move key.
				if (blockType.ordinal() > BlockType.Gag.ordinal()) {
							joinRoom(AppState.roomId);
						}
						} else if (AppGlobals.roomUsers.containsKey(bannedNick)) {
						ChatUser target = AppGlobals.roomUsers.get(bannedNick);
					if (isUnblock) {
							target.clearBlock(blockType);
							target.updateIcon();
						} else {
							target.applyBlock(blockType);
						// A user in the queue range is pushed to 6500, which is outside the 1001
						// to 2999 band that findQueuedUser scans. A queue value of 1500 becomes
						// 6500, while 1 (on the mic) and values from 3000 up stay as they are.
						if (target.micState > 1 && target.micState < 3000) {
							target.micState = 6500;
						}

					target.updateIcon();
			}
	}
// This runs on both paths, so a block on the own user refreshes the list a second time.
AppGlobals.roomListFragment.mainActivity.refreshUsers();
}

// ============================================================
// Room Settings
// ============================================================

/**
 * Parses and applies room configuration from a server response.
 * Populates all global AppState fields from the flat arg array.
 */
private void loadChannelSettings(String[] rawArgs) {
// isLocked stays false here and is only the fallback for the lock flag below.
boolean isLocked = false;
AppState.roomName        = rawArgs[0];
AppState.roomId   = ChatUtils.parseIntOrDefault(rawArgs[1], 0);
AppState.roomNews      = rawArgs[2];
AppState.roomSubject          = rawArgs[3];
// The sample rate and user class come from enum indexes; an unparsable field selects the first
// constant.
AppState.audioFormat      = AudioSampleRate.values()[ChatUtils.parseIntOrDefault(rawArgs[4], 0)];
AppState.userType            = UserClass.values()[ChatUtils.parseIntOrDefault(rawArgs[5], 0)];
// Each permission flag is true only for the exact string "1".
AppState.allowVideo           = rawArgs[6].equals("1");
AppState.allowAudio           = rawArgs[7].equals("1");
AppState.allowText            = rawArgs[8].equals("1");
AppState.allowShare           = rawArgs[9].equals("1");
AppState.allowRecord          = rawArgs[10].equals("1");
// If the mic state field is not numeric, it defaults to 6510, which is outside both the speaking
// value 1 and the queue band.
AppGlobals.currentUser.micState     = ChatUtils.parseIntOrDefault(rawArgs[11], 6510);
AppGlobals.currentUser.msgBlocked = rawArgs[12].equals("1");
AppGlobals.currentUser.micBlocked = rawArgs[13].equals("1");
AppGlobals.currentUser.camBlocked = rawArgs[14].equals("1");
AppGlobals.currentUser.muted      = rawArgs[15].equals("1");
// Parse packed metadata field (index 16)
// Format: gradientColor|themeTextColor|themeColor|backgroundColor|textColor|chatSubtitle|chatUrl|backgroundImageUrl
final String[] meta = rawArgs[16].split(Pattern.quote("|"));
// The split uses Pattern.quote because a bare "|" is regex alternation and would split between
// every character. String.split drops trailing empty strings, so "a|b|c|d|e|f|g|" gives 7 entries;
// entries 0 to 6 must exist and be non-empty at the tail.
AppState.gradientColor       = meta[0];
AppState.themeTextColor           = meta[1];
AppState.themeColor             = meta[2];
AppState.backgroundColor           = meta[3];
AppState.textColor     = meta[4];
AppState.chatSubtitle  = meta[5];
AppState.chatUrl        = meta[6];
// If there is no eighth entry, the exception is swallowed and backgroundImageUrl keeps the value
// from the previously loaded room.
try {
	AppState.backgroundImageUrl  = meta[7];
} catch (ArrayIndexOutOfBoundsException e) {
	// key not present — ignore
}
AppState.useNewsMarquee  = rawArgs[17].equalsIgnoreCase("1");
// The lock flag becomes true only for "1"; otherwise it takes the local default of false.
AppState.isLocked   = "1".equals(rawArgs[18]) ? true : isLocked;
Log.d("ChannelName is" , AppState.roomName);
AppGlobals.currentUser.updateIcon();
// Clearing the whole roster lets the "userlist" entries that follow rebuild it, and finishUserList
// adds the own user back.
AppGlobals.roomUsers.remove(AppGlobals.currentUser.name);
AppGlobals.roomUsers.clear();
}

// ============================================================
// Password Dialog
// ============================================================

/**
 * Prompts the user for a room password when the server requires it.
 */
private void showPasswordDialog() {
// The input gets 10 px of horizontal padding inside the dialog.
final EditText passwordInput = new EditText(activity);
passwordInput.setPadding(10, 0, 10, 0);
new AlertDialog.Builder(activity)
		.setTitle(activity.getString(R.string.room_password_title))
				.setMessage(activity.getString(R.string.room_password_message))
	.setView(passwordInput)
.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface d, final int which) {
// The password stays in AppState.roomPassword, and joinRoom sends it as the second Join argument
// on this join and on later ones.
AppState.roomPassword = passwordInput.getText().toString();
	// The retry targets the room id already stored in AppState, which is the room whose join was
	// refused.
	joinRoom(AppState.roomId);
		}
	})
.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
// Cancel sends nothing; the connection stays open because handleError returns before it stops the
// socket.
@Override
public void onClick(DialogInterface dialog, int whichButton) { }
		}).show();
}

// ============================================================
// App Design / Color Application
// ============================================================

/**
 * Finishes loading the user list: registers the own user, applies the
 * design colors, shows the welcome message and starts mic playback.
 */
private void finishUserList() {

	if (AppGlobals.preferences.roomType != UserClass.Root && AppGlobals.currentUser.status != UserStatus.None) {
	}
	// Root users are not put in the roster. For everyone else, the remove followed by the put
	// replaces any entry parsed from the list with the live currentUser object.
	if (AppGlobals.currentUser.rank != UserClass.Root) {
	AppGlobals.roomUsers.remove(AppGlobals.currentUser.userKey);
	AppGlobals.roomUsers.put(AppGlobals.currentUser.userKey, AppGlobals.currentUser);
	}

	AppGlobals.roomListFragment.mainActivity.refreshUsers();
	activity.dismissDialog();
	
	Log.d("setAppDesign", "GELDİİİİİ");
	
	// A room counts as muted when its id is above 999 or equals AppGlobals.rankKicked. Room 5001
	// gives true, and room 100 gives false unless rankKicked is 100.
	AppState.isMuted = AppState.roomId > 999 || AppState.roomId == AppGlobals.rankKicked;
	// A muted room whose name contains "PCR" is shown under the localized private room title
	// instead.
	if (AppState.roomName.indexOf("PCR") > -1 && AppState.isMuted) {
		AppState.roomName = activity.getString(R.string.private_room);
	}
	// The design colors read the AppState values set by loadChannelSettings, so they can only be
	// applied after the "start" entry has been processed.
	applyDesignColors();
showWelcomeMessage();
// With the global flag set, every user whose micState is 1 gets a player keyed by that user's
// mode. Without the flag, only currentSpeaker, which parseUser sets, gets a player.
if (ChatUtils.isGlobalFlagSet()) {
		for (ChatUser user : AppGlobals.roomUsers.values()) {
						if (user.micState == 1) {
							startSpeakerPlayer(user.mode, user.userKey, user.flagged);
		}
	}
	} else {
		ChatUser currentSpeaker = AppGlobals.currentSpeaker;
			if (currentSpeaker != null) {
			startSpeakerPlayer(currentSpeaker.mode, currentSpeaker.userKey, currentSpeaker.flagged);
	}
	}
	activity.selectTab(AppGlobals.rankGuest);
	// The chained assignment sets both flags to TRUE. handleMessage drops room messages while
	// isSecure is false, so chat text appears only after a user list has ended.
	AppGlobals.isSecure = AppGlobals.isFirstRun = Boolean.TRUE;
	// This recomputes isMuted without the rankKicked test. If rankKicked equals room 100, the flag
	// is true during the rename above but false from here on.
	AppState.isMuted = AppState.roomId > 999;
	updateSpeakerView();
	activity.refreshUserList();
}

// ============================================================
// Error & Join Status Handling
// ============================================================

private void handleError(String[] args) {
// Integer.parseInt throws on a non-numeric code, and the values()[errorCode] lookup below throws
// for a code past the last ErrorCode constant.
final int errorCode      = Integer.parseInt(args[0]);
String       errorMessage  = ErrorMapper.getErrorMessage(errorCode);
ErrorMapper.getConnectionStatus(errorCode);
Boolean stopConnection         = true;
ErrorMapper.getStatusIcon(errorCode);
ErrorCode errorType       = ErrorCode.values()[errorCode];
// These three join refusals keep the socket open, so the user stays connected and can pick another
// room.
if (errorType == ErrorCode.JoinGuestBlocked || errorType == ErrorCode.JoinAllowOperators || errorType == ErrorCode.JoinClosed) {
				stopConnection = false;
		}
			// A password demand opens the dialog and returns before the alert and the stop, so the
			// connection survives for the retry.
			if (errorType == ErrorCode.JoinPasswordRequired) {
				showPasswordDialog();
		return;
	}
// For site maintenance, the alert shows the server's own text from args[1] instead of the mapped
// message.
if (errorType == ErrorCode.SiteMaintenance) {
				errorMessage = args[1];
		}
	
Log.d("message", errorMessage);
Log.d("title", ErrorMapper.getSignInErrorMessage(errorType));
// Every other error closes the socket before the alert is shown.
if (stopConnection){ 
	AppGlobals.socketClient.stop(false);
	}
activity.showAlertDialog(R.drawable.error, ErrorMapper.getSignInErrorMessage(errorType), errorMessage);
	}

// ============================================================
// Hand raise (Microphone Request)
// ============================================================

/**
 * Handles a raised hand notification from another user.
 * Updates their mic state in roomUsers.
 */
private void handleHand(String[] args) {
		
		Log.i("KEY", args[0]);
	// An unknown user key skips the roster update, but the queue display is still redrawn below.
	if (AppGlobals.roomUsers.containsKey(args[0])) {
ChatUser raisingUser = AppGlobals.roomUsers.get(args[0]);
Log.i("UNAME", raisingUser.displayTag);
AppState.isReconnecting = false;
// A user already holding the mic keeps state 1; a hand raise never moves them back into the queue.
if (raisingUser.micState == 1) return;
// The new state comes from args[2], and args[1] is not read. An unparsable value gives 7000, which
// is outside the queue band, while a value such as 1200 makes the user show as queued.
raisingUser.micState = ChatUtils.parseIntOrDefault(args[2], 7000);
raisingUser.updateIcon();
AppGlobals.roomListFragment.mainActivity.refreshUsers();
}
// The queue label is redrawn even when the user was unknown, so it reflects the current roster.
updateSpeakerView();
}

// ============================================================
// GameBot / Quiz Commands
// ============================================================

/**
 * Routes game bot messages to the appropriate handler based on message type.
 */
private void dispatchGameBot(String[] args) {
		// args[0] picks the bot message type, and the full array is passed on, so every bot
		// handler reads its own fields from args[1] on. Unknown types are ignored.
		ChatMessageType msgType = ChatMessageType.values()[ChatUtils.parseIntOrDefault(args[0], 0)];
		switch (msgType) {
			case bcQuestion:      handleQuestion(args); break;
			case bcWarning:         handleWarning(args); break;
			case bcHint:              handleHint(args); break;
			case bcAnswer:          handleAnswer(args); break;
			case bcNoAnswer:      handleNoAnswer(args); break;
			case bcCommandText:    handleCommandText(args); break;
			case bcScores:          handleScores(args); break;
			case bcJoin: handleJoinNotice(args); break;
			case bcSayAnswer:    handleSayAnswer(args);     break;
					
			default: break;
		}
}

// ============================================================
// User Join / Leave
// ============================================================

/**
 * Handles a user joining the room.
 * Adds them to roomUsers and optionally appends a join message to the chat.
 */
private void handleJoin(String[] args) {
	String nick = args[0];
		// A join whose nick is "criminal", in any letter case, is dropped before parsing, so that
		// user never enters roomUsers.
		if (nick.equalsIgnoreCase("criminal")) return;
		// parseUser stores the user in roomUsers, replacing any entry with the same key, before
		// the lists are refreshed.
		ChatUser newUser      = parseUser(args);
	AppGlobals.roomListFragment.mainActivity.refreshUsers();
	activity.refreshUserList();
		// Invisible joiners are listed, but they are neither logged nor announced.
		if (!newUser.visible) return;
				// A join is logged only when the preference roomType is Moderator or higher,
				// logJoins is 1, and the key has not been logged yet. The key joins userKey and
				// keyCode, so "ab" and "12" give "ab12".
				boolean logJoin = AppGlobals.preferences.roomType.ordinal() >= UserClass.Moderator.ordinal()
	&& AppGlobals.preferences.permissions.logJoins == 1
	&& newUser.visible
					&& !AppGlobals.joinLog.containsKey(newUser.userKey + newUser.keyCode);
				
			if (logJoin) {
					// The ChatMessage fields are filled from user fields exactly as paired here;
					// for example, the user key goes into icon and the display tag into roomName.
					// Anything that reads joinLog has to use the same pairing.
					ChatMessage logEntry = new ChatMessage();
	logEntry.icon = newUser.userKey;
	logEntry.roomName = newUser.displayTag;
	logEntry.textColor = newUser.name;
	logEntry.status = newUser.keyCode;
	logEntry.rank = newUser.rank;
	logEntry.sign = newUser.label;
									logEntry.message = newUser.displayName;
									logEntry.nick = newUser.realName;
									logEntry.ip = newUser.theme;
									logEntry.timestamp = newUser.fontIndex;
									AppGlobals.joinLog.put(newUser.userKey + newUser.keyCode, logEntry); }
	
			// The " (keyCode)" suffix is added only when the showUserKey permission is 1.
			String visitorLabel = AppGlobals.preferences.permissions.showUserKey == 1
					? " (" + newUser.keyCode + ")" : "";

				UserClass joinRank = newUser.rank;		
	
					// The ranks listed here get a fireworks line, but only in room 100; other
					// ranks, or any other room, get only the join text.
					if (joinRank == UserClass.SystemAdmin || joinRank == UserClass.Lord || joinRank == UserClass.BigBoss || 
							 joinRank == UserClass.Master || joinRank == UserClass.Avenger
							 || joinRank == UserClass.Gladiator 
							 || joinRank == UserClass.Annihilator
							 || joinRank == UserClass.Unstoppable 
							 || joinRank == UserClass.Staff8 
							 || joinRank == UserClass.Ghost 
							 || joinRank == UserClass.KingBoss) {
				if (joinRank == UserClass.BigBoss || joinRank == UserClass.Ghost) {
						if (AppState.roomId == 100) activity.appendMessage("", AppGlobals.fireworks1Format);
				} else if (joinRank == UserClass.KingBoss) {
						if (AppState.roomId == 100) activity.appendMessage("", AppGlobals.fireworks2Format);
				} else if (joinRank == UserClass.Lord) {
						if (AppState.roomId == 100)  activity.appendMessage("", AppGlobals.fireworks2Format);
				} else if (joinRank == UserClass.Staff8) {
						if (AppState.roomId == 100) activity.appendMessage("", AppGlobals.fireworksStaff8Format);
				} else if (joinRank == UserClass.Master || joinRank == UserClass.Avenger
						|| joinRank == UserClass.Gladiator || joinRank == UserClass.Annihilator
						|| joinRank == UserClass.Unstoppable) {
		// The image variant needs a jid longer than one character, which is lowercased and put
		// into fireworksImageFormat with String.format.
		if (AppState.roomId == 100 && newUser.jid.length() > 1) {
				String joinImgNick = newUser.jid.toLowerCase();
				String fireworkImg = String.format(AppGlobals.fireworksImageFormat, joinImgNick);
		activity.appendMessage("",fireworkImg);
	}
	}
}
		
			// The localized join text wraps the bold display tag. It is then colored with
			// AppState.textColor, which holds hex digits without the leading "#".
			String joinText = String.format(activity.getString(R.string.user_joined), "<b>" + newUser.displayTag + "</b>") + visitorLabel;
String joinHtml = "<font color='#" + AppState.textColor + "'>" + joinText + "</font>";
activity.appendMessage("", joinHtml);
}

/**
 * Handles a kick notification.
 * If the kicked user is the current user, forces disconnect flow.
 */
private void handleKick(String[] args) {
		
		// The kick type is parsed before the own-user check, so an out-of-range index throws even
		// when someone else is kicked.
		KickType kickType = KickType.values()[ChatUtils.parseIntOrDefault(args[1], 0)];
		// Only a kick aimed at the own user key, compared case-insensitively, is handled here.
		if (!AppGlobals.currentUser.userKey.equalsIgnoreCase(args[0])) return;
				UserStatus visibility = UserStatus.values()[ChatUtils.parseIntOrDefault(args[4], 0)];
				UserClass   kickerRank = UserClass.values()[ChatUtils.parseIntOrDefault(args[5], 0)];
				String kickerName   = ChatUtils.getUserDisplayName(args[2], args[3], kickerRank);
				// An invisible kicker is shown as "Site Admin" instead of a name.
				if (visibility == UserStatus.Invisible) kickerName = "Site Admin";
	
	activity.showAlertDialog(R.drawable.kicked, "Kicked", String.format("You are kicked from %s", kickerName));
	activity.autoClickMic();
	// The mic is auto-clicked first, and then the socket is stopped.
	AppGlobals.socketClient.stop(false);
}

/**
 * Handles a user leaving the room or a private channel.
 * Removes them from roomUsers and appends a leave notice.
 */
private void handleLeave(String[] args) {

		// With no "ch" prefix, the context stays a plain channel with an empty label.
		String contextLabel = "";
		
		ChannelType contextType = ChannelType.ptChannel;

		String nick              = args[1];

	// The "ch" form carries the channel type in args[2] and the destination label in args[3].
	if (args[0].equalsIgnoreCase("ch")) {
				contextType  = ChannelType.values()[ChatUtils.parseIntOrDefault(args[2], 0)];
				contextLabel = args[3];
		}
		// "pm" leaves and system-channel leaves both tell the private chat list, and then go on to
		// the room roster handling.
		if (args[0].equalsIgnoreCase("pm") || contextType == ChannelType.ptSystem) {
				AppGlobals.privateChatListFragment.onUserLeft(nick);
		}
			if (!AppGlobals.roomUsers.containsKey(nick)) return;
			ChatUser leavingUser = AppGlobals.roomUsers.get(nick);
			// Only one notice is possible. Nothing shows for invisible users or when exit messages
			// are turned off; system leaves show "left chat"; a label that differs from the
			// current room name shows "went to". When the label equals the room name, nothing is
			// printed.
			if (!leavingUser.visible) {
		// nothing to show
	}
		else if (AppGlobals.cacheStore.dontShowExitMessage) {
			// suppressed
		}
else if (contextType == ChannelType.ptSystem) {
		// The system notice ends with a single space when keys are hidden, while the "went to"
		// notice adds nothing.
		String statusSuffix = AppGlobals.preferences.permissions.showUserKey == 1 ? " (" + leavingUser.keyCode + ") " : " ";
			String systemLeaveText = String.format(activity.getString(R.string.left_chat), leavingUser.displayTag) + statusSuffix;
activity.appendMessage("", systemLeaveText);
		} else if (!AppState.roomName.equalsIgnoreCase(contextLabel)) {
		String statusSuffix = AppGlobals.preferences.permissions.showUserKey == 1 ? " (" + leavingUser.keyCode + ") " : "";
String nickBold = "<b>" + leavingUser.displayTag + "</b>" + statusSuffix;
String roomBold = "<b>" + contextLabel + "</b>";
	String leaveText = String.format(activity.getString(R.string.user_went_to), nickBold , roomBold);
Log.d("WENT1" , "" + leaveText);
activity.appendMessage("", leaveText);
	}
// The user is removed for every roster member, whether or not a notice was printed.
AppGlobals.roomUsers.remove(nick);
AppGlobals.roomListFragment.mainActivity.refreshUsers();
activity.refreshUserList();
	}

/**
 * Handles the login response from the server.
 * Applies preferences, refreshes favorites, then sends the login or opens undercover mode.
 */
private void handleLogin(String[] args) {
// Preferences are loaded first, because the undercover check below reads them.
AppGlobals.preferences.load(args);
	ChatUtils.refreshFavoriteRooms();
// When unreadCount equals 1, the login is sent at once. This skips the undercover check and leaves
// loginMode as it was.
if (AppGlobals.unreadCount == 1) {
	LoginRequest.sendLogin();
			return;
	}
ChannelConfig prefs = AppGlobals.preferences;
// With undercover permission 1 and a roomType other than Root, UndercoverActivity opens and no
// login is sent from here.
if (prefs.permissions.undercoverMode == 1 && prefs. roomType != UserClass.Root) {
	openUndercoverActivity();
	} else {
	SessionKeys.loginMode = "normal";
LoginRequest.sendLogin();
}
}

// ============================================================
// Messages & Private Messages
// ============================================================

/**
 * Handles an incoming room message and appends it to the chat panel.
 */
private void handleMessage(String[] args) {
	
		// args[8] is logged before any check, so a message with fewer than nine fields throws
		// here.
		Log.d("MSG", args[8]);
			// Type "4" goes to handleIgnored, which does nothing.
			if (args[0].equals("4")) {
				handleIgnored(args);
					return;
			}
	// The message is dropped before the user list has ended, while the own user has a block type
	// past Gag, or when the sender key args[3] is the own key, which drops the own echo.
	if (!AppGlobals.isSecure || AppGlobals.currentUser.getBlockType().ordinal() > BlockType.Gag.ordinal() || args[3].equalsIgnoreCase(AppGlobals.currentUser.userKey)) return;
	ChatTarget messageType = ChatTarget.values()[ChatUtils.parseIntOrDefault(args[0], 0)];
// Senders whose args[7] is in roomIconMap are hidden, and so is all room text while isTyping is
// set.
if (AppGlobals.roomIconMap.containsKey(args[7]) || AppGlobals.isTyping) return;
UserStatus statusType   = UserStatus.values()[ChatUtils.parseIntOrDefault(args[2], 0)];
UserClass   senderRank  = UserClass.values()[ChatUtils.parseIntOrDefault(args[1], 0)];
		// Only Channel, Admin and All targets are shown; any other target is dropped without
		// output.
		if (messageType == ChatTarget.Channel || messageType == ChatTarget.Admin || messageType == ChatTarget.All) {
			String senderDisplay = ChatUtils.formatDisplayName(args[4], args[5], args[6], ChatUtils.parseIntOrDefault(args[1], 0));
	String typeTag       = "";
	switch (messageType) {
		case All: typeTag = " (All)";   break;
		case Admin:   typeTag = " (Admin)"; break;
		default:          typeTag = "";       break;
		}
String fullDisplayName = senderDisplay + typeTag;
String rawMessage      = args[8];
						// The check and search are case-sensitive. The text keeps the span from
						// the first "<FONT" to the end of the first "</FONT>", where 7 is that
						// tag's length, so "x<FONT c>hi</FONT>y" becomes "<FONT c>hi</FONT>".
						if (rawMessage.contains("<FONT") && rawMessage.contains("</FONT>")) {
							int fontStart  = rawMessage.indexOf("<FONT");
							int fontEnd    = rawMessage.indexOf("</FONT>") + 7;
							rawMessage     = rawMessage.substring(fontStart, fontEnd);
						}
String formattedTitle = TitleFormatter.formatTitle(
	rawMessage,
	fullDisplayName,
	args[5],
	UserClass.values()[ChatUtils.parseIntOrDefault(args[1], 0)],
	args[9],
	messageType);
	
	Log.d("MSG4", formattedTitle);
activity.appendMessage("", formattedTitle);
			}	
			}

// ============================================================
// Microphone / Speaking Queue
// ============================================================

private void handleMicrophone(String[] args) {
		
String micAction          = args[0];
// "status" with args[1] equal to "true" makes the own user the mic holder. Any other value only
// clears isAway.
if (micAction.equalsIgnoreCase("status")) {
			String statusValue = args[1];
			AppGlobals.isAway = false;
				if (statusValue.equalsIgnoreCase("true")) {
			AppGlobals.currentUser.micState = 1;
					AppGlobals.currentUser.updateIcon();
// Holding the mic replaces the hand request, so the hand button is unchecked.
activity.handButton.setChecked(false);
AppGlobals.isIdle = false;
			// Without the global flag, the own user becomes currentSpeaker and the button follows
			// it. With the flag, the button is updated directly from the own state.
			if (!ChatUtils.isGlobalFlagSet()) {
				AppGlobals.currentSpeaker = AppGlobals.currentUser;
			refreshMicButton();
				} else {
					activity.updateMicButton(AppGlobals.currentUser.micState == 1, AppGlobals.currentUser.userKey);
	}
				// The recorder is created on first use with the own mode; an existing recorder is
				// stopped before the branch below decides the audio source.
				if (AppGlobals.micRecorder == null) {
			AppGlobals.micRecorder = new MicRecorder(activity, AppGlobals.currentUser.mode);
			} else {
							AppGlobals.micRecorder.stopRecording();
				}

				// On Android 10 and later, when system audio is on, the mic recorder is stopped
				// and SystemAudioService receives the stored capture result code and data. From
				// Android 8, a background start needs startForegroundService.
				if (AppGlobals.systemAudioOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if (AppGlobals.micRecorder != null) {
						AppGlobals.micRecorder.stopRecording();
						}
				// Without captured projection data, the service is not started and nothing is
				// recorded; only an error is logged.
				if (AppGlobals.captureData != null) {
					Log.e("MiroLio", "onMicrophone: Stereo Mix Servisi Başlatılıyor...");
				Intent serviceIntent = new Intent(activity, SystemAudioService.class);
				serviceIntent.putExtra("RESULT_CODE", AppGlobals.captureResultCode);
				serviceIntent.putExtra("DATA_INTENT", AppGlobals.captureData);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			activity.startForegroundService(serviceIntent);
			} else {
			activity.startService(serviceIntent);
		}
	} else {
		Log.e("MiroLio", "Hata: İzin alınmış görünüyor ama Intent verisi Core'da yok!");
	}
} else {
	if (AppGlobals.micRecorder != null) {
						// On this path, a recorder created above starts at once, and an existing
						// one starts again after the stop above.
						AppGlobals.micRecorder.startRecording();
	}
}
AppGlobals.roomListFragment.mainActivity.refreshUsers();
}
} else if (micAction.equalsIgnoreCase("invite")) {
	if (AppGlobals.roomUsers.containsKey(args[1])) {
				ChatUser inviter      = AppGlobals.roomUsers.get(args[1]);
				String inviteText = String.format(activity.getString(R.string.mic_invite), inviter.displayTag);
							activity.appendMessage("", inviteText);
							AppGlobals.currentUser.isPrem = true;
	}
	} else if (micAction.equalsIgnoreCase("take")) {
if (AppGlobals.roomUsers.containsKey(args[1])) {
	ChatUser speaker = AppGlobals.roomUsers.get(args[1]);
			// args[1] is the user key and args[2] the new state: 1 means the user takes the mic,
			// and anything else means release, with the state taken from args[3] (default 6010).
			int micState    = ChatUtils.parseIntOrDefault(args[2], 0);
			if (micState == 1) {
					speaker.micState = 1;
							if (!ChatUtils.isGlobalFlagSet()) {
							AppGlobals.currentSpeaker = speaker;
						}
				String speakerText = String.format(activity.getString(R.string.took_mic), speaker.displayTag);
				activity.appendMessage("", speakerText);
							// The left icon and name label always show whoever took the mic last.
							activity.leftIcon.setImageResource(R.drawable.speaker);
				activity.nameLabel.setText(speaker.displayTag);
			} else {
				speaker.micState = ChatUtils.parseIntOrDefault(args[3], 6010);
							activity.leftIcon.setImageResource(R.drawable.mic_empty);
				activity.nameLabel.setText("");
							}
							speaker.updateIcon();
							if (!ChatUtils.isGlobalFlagSet()) {
			refreshMicButton();
								}
								// Unlike the defaulted parse above, Integer.valueOf throws here
								// when args[2] is not numeric.
								if (Integer.valueOf(args[2]) == 1) {
									if (ChatUtils.isGlobalFlagSet()) {
										// With the global flag, players are keyed by mode. A new
										// one starts only if none exists for this mode;
										// hasSpeakerOnMic is true here because this speaker was
										// just set to 1.
										if (hasSpeakerOnMic() && !AppGlobals.audioPlayers.containsKey(speaker.mode)) {
											startSpeakerPlayer(speaker.mode, speaker.userKey, speaker.flagged);
				}
			} else {
				// Without the flag, a player is started on every take; startSpeakerPlayer keeps
				// any player already stored for the mode.
				startSpeakerPlayer(speaker.mode, speaker.userKey, speaker.flagged);
				}
	} else if (ChatUtils.isGlobalFlagSet()) {
							// With the flag, a release stops this mode's player only when no user
							// in the roster is left on the mic.
							if (!hasSpeakerOnMic() && AppGlobals.audioPlayers.containsKey(speaker.mode)) {
											stopSpeakerPlayer(speaker.mode);
				AppGlobals.currentSpeaker = null;
			}
	} else {
								stopSpeakerPlayer(speaker.mode);
						AppGlobals.currentSpeaker = null;
	}
				activity.refreshUserList(); AppGlobals.roomListFragment.mainActivity.refreshUsers();
									}
				// The pending mic click runs after any subcommand. The flag is cleared before the
				// click, so it fires only once.
				if (AppGlobals.pendingMicClick) {
AppGlobals.isAway = false;
	AppGlobals.pendingMicClick = false;
	activity.micButton.performClick();
}
}
// The queue display is redrawn after every microphone command, including unknown subcommands.
updateSpeakerView();
}

// ============================================================
// Room Transition
// ============================================================

private void handleMoveToRoom(String[] args) {
										// The move key is stored so that joinRoom sends it as the
										// third Join argument; an unparsable room id gives room
										// 100.
										AppState.moveKey = args[0];
										int newRoomId        = ChatUtils.parseIntOrDefault(args[1], 100);
										activity.switchRoom(newRoomId);
}

// ============================================================
// Private Messaging
// ============================================================
private void handleInviteOne2One(String[] args) {
	
	String subCmd = args[0];
	String key = args[1];
		// For "join", the key is a room id, and a non-numeric value falls back to 100. No switch
		// happens when the client is already in that room.
		if (subCmd.equalsIgnoreCase("join")) {
					int roomId = 100;
			try { roomId = Integer.parseInt(key);
} catch (NumberFormatException ignored) { }
		if (AppState.roomId == roomId) return;
	activity.switchRoom(roomId);
} else if (AppGlobals.roomUsers.containsKey(key)) {
ChatUser inviter   = AppGlobals.roomUsers.get(key);
String inviterLabel         = String.format(activity.getString(R.string.invite_one2one_from), inviter.displayTag);
if (subCmd.equalsIgnoreCase("request")) {
					ChatUtils.formatDisplayName(inviter.name, inviter.nickName, inviter.features.sign, inviter.rank.ordinal());
	ChatUtils.getUserDisplayName(inviter.nickName, inviter.label, inviter.rank);
				AppState.inviteNote = "";

				// A flagged inviter is declined automatically by sending "cancel" with their key,
				// and nothing is shown.
				if (inviter.flagged) {
			String[] cancelArgs = {"cancel", inviter.userKey};
									AppGlobals.socketClient.sendCommand(MessageType.InviteOne2One, cancelArgs); return;
				}
		String nicknameLink = "<a href=\"nickname://" + inviter.userKey + "\" class=\"privname\">" + inviterLabel + "</a>";
String prompt   = activity.getString(R.string.invite_one2one_prompt);
String yesLink    = "<a href=\"ok://"     + inviter.userKey + "\" style=\"color:green\">" + activity.getString(R.string.invite_accept) + "</a>";
String noLink    = "<a href=\"cancel://" + inviter.userKey + "\" style=\"color:red\">"   + activity.getString(R.string.invite_decline)  + "</a>";
	String inviteHtml = nicknameLink + ":&nbsp;" + prompt + "&nbsp;" + yesLink + "&nbsp;" + noLink;
AppGlobals.chatFragment.appendChatLine("", inviteHtml);
} else {
String cancelledNick = "<a href=\"nickname://" + inviter.userKey + "\" class=\"privname\">" + inviterLabel + "</a>";
	String cancelledMsg = activity.getString(R.string.invite_one2one_cancelled);
String cancelHtml    = cancelledNick + ":&nbsp;<span>" + cancelledMsg + "</span>";
							AppGlobals.chatFragment.appendChatLine("", cancelHtml);
						}
	}
}

/**
 * Handles a password requirement response from the server.
 * Gives up after too many attempts.
 */
private void handlePassword() {
		Log.i("OnPassword", "Password " + AppGlobals.passwordAttempts);
				// The pre-increment counts this call. Starting from 0, the first and second calls
				// open PasswordActivity, and the third call reaches 3 and disconnects. The counter
				// is not reset here.
				if (++AppGlobals.passwordAttempts > 2) {
				activity.goToDisconnect();
	} else {
		Intent passwordIntent = new Intent(activity.getApplicationContext(), PasswordActivity.class);
				activity.startActivity(passwordIntent);
	}
}

/**
 * Handles an incoming private message.
 * Adds the message to the sender's private chat.
 */
private void handlePrivateMessage(String[] args) {
		ChatUser currentUser = AppGlobals.currentUser;
		// Private messages are dropped when private chat is blocked, when the room is muted, or
		// when the own block type is past MicBlock.
		if (AppGlobals.cacheStore.blockPrivateChat) {
				Log.i("PM", "BlockedPrivateChat True");
					return;
		}
	
		if (AppState.isMuted) {
			Log.i("PM", "IsPrivate True");
			return;
	}
	if (currentUser.getBlockType().ordinal() > BlockType.MicBlock.ordinal()) return;
					UserClass   senderRank   = UserClass.values()[ChatUtils.parseIntOrDefault(args[0], 0)];
					UserStatus senderStatus = UserStatus.values()[ChatUtils.parseIntOrDefault(args[1], 0)];
					String senderId          = args[2];
					String senderJid           = args[3];
					String senderAvatar = args[4];
					String senderDisplay    = args[5];
					String messageText        = args[6];
Log.i("PM", senderId  + " " + messageText);
// An open PmSession window gets the text, and independently the sender's PrivateMessageFragment is
// fetched or created, so both can receive the same message.
PmSession pmWindow = AppGlobals.pmSessions.get(senderId);
if (pmWindow != null && pmWindow.window != null) pmWindow.window.add(messageText);
PrivateMessageFragment senderProfile = ChatUtils.getOrCreatePrivateChat(senderId, senderJid, senderAvatar, senderStatus, senderRank);
// A null fragment skips only the add; the list refresh and the badge on tab 1 still happen.
if (senderProfile != null) {
	Log.i("PM", senderId);
senderProfile.addMessage(messageText, "", Boolean.TRUE, Boolean.FALSE);
}

AppGlobals.privateChatListFragment.refreshList();
activity.tabLayout.setBadgeText(1, "NEW");
}

// ============================================================
// Room List / Count
// ============================================================

/**
 * Updates the user count of each room and shows the total count.
 */
	private void handleRoomCount(String[] args) {
		
		// Entries are split on the quoted separatorEnq string, and each entry has the form
		// "room|count|mode".
		String[] roomEntries = args[0].split(Pattern.quote(AppGlobals.separatorEnq));
	int totalPlayerCount = 0;
		// Each entry is matched against every known room. "5|12|0" and "7|3" set rooms 5 and 7 to
		// 12 and 3, for a total of 15, and the missing mode field of room 7 throws inside the try
		// and is logged. Counts for unknown room numbers are left out of the total.
		for (String entry : roomEntries) {
String[] fields     = entry.split(Pattern.quote("|"));
for (ChatStatus room : AppGlobals.roomList) {
	if (room.getRoomNumber().intValue() != ChatUtils.parseIntOrDefault(fields[0], 0)) continue;
	int playerCount = ChatUtils.parseIntOrDefault(fields[1], 0);
		totalPlayerCount += playerCount;
	room.setUserCount(playerCount);
												try {
						
					room.setMode(ChatUtils.parseIntOrDefault(fields[2], 0));
} catch (Exception e) {
				Log.e("OnRoomCount", e.getMessage());
	}
}
}
String totalDisplay = String.valueOf(totalPlayerCount);

			activity.countLabel.setText(totalDisplay);
// The fragments receive the raw entries and do their own parsing.
AppGlobals.roomListFragment.updateCounts(roomEntries);
			AppGlobals.favoriteRoomsFragment.updateCounts(roomEntries);
	}

/**
 * Updates or adds a room's display name and metadata in the room session map.
 *
 */
	private void handleRoomList(String[] args) {
		Log.d("OnRoomList:", args[0]);
// The "$end$" entry marks the end of the list and changes nothing.
if (args[0].equalsIgnoreCase("$end$")) return;

int         roomId = ChatUtils.parseIntOrDefault(args[1], 0);
PageState state;
		// A new PageState is put in the map before its fields are parsed, so a failed parse still
		// leaves an entry for that room.
		if (AppGlobals.channelsByNumber.containsKey(roomId)) {

			state = AppGlobals.channelsByNumber.get(roomId);
} else {
	state = new PageState();
			AppGlobals.channelsByNumber.put(roomId, state);
				}
try {
	state.setText(args[0]);
	// A room counts as muted only when args[2] has two or more characters; an empty or
	// one-character value does not.
	state.setMuted((args[2] != null && args[2].length() > 1));

			// The room number itself is stored through setCount.
			state.setCount(roomId);
	state.setPriority(ChatUtils.parseIntOrDefault(args[3], 0));
	state.setVisible(ChatUtils.parseIntOrDefault(args[4], 0) == 1);
} catch (Exception e) {
Log.e("OnRoomList Error:", e.getMessage());
}
			Log.i("ChannelList Count :", String.valueOf(AppGlobals.channelsByNumber.size()));
		}

// ============================================================
// Site User List (All online users)
// ============================================================

/**
 * Routes site-wide user list events (leave, join, status, users, end) to their handlers.
 *
 */
private void handleSiteUserList(String[] args) {
		String   action     = args[0];
	// The action word is stripped off, so every site user handler sees the user id at index 0.
	// Unknown actions are ignored.
	String[] trimmedArgs = ChatUtils.removeElementAt(args, 0);
				if (action.equalsIgnoreCase("leave")) {
				handleSiteUserLeave(trimmedArgs);
	} else if (action.equalsIgnoreCase("join")) {
	handleSiteUserJoin(trimmedArgs);
	} else if (action.equalsIgnoreCase("status")) {
		handleSiteUserStatus(trimmedArgs);
	} else if (action.equalsIgnoreCase("users")) {
						handleSiteUserAdd(trimmedArgs);
	} else if (action.equalsIgnoreCase("end")) {
		handleSiteUsersEnd();
	}
}

// ============================================================
// Status Changes (visibility, away, invisible)
// ============================================================

/**
 * Handles a user status change event (online, invisible, busy, away).
 * Displays a status change notice in the chat panel.
 *
 */
private void handleStatus(String[] args) {
if (!AppGlobals.roomUsers.containsKey(args[0])) return;
	ChatUser  targetUser   = AppGlobals.roomUsers.get(args[0]);
	UserStatus newStatus = UserStatus.values()[ChatUtils.parseIntOrDefault(args[1], 0)];
		// A status equal to the current one produces no notice and no refresh.
		if (targetUser.status.ordinal() == newStatus.ordinal()) return;
	String visitorTag = AppGlobals.preferences.permissions.showUserKey == 1
				? " (" + targetUser.keyCode + ") " : " ";
		// Leaving Invisible prints the normal join notice. Becoming Invisible prints the "went
		// invisible" notice, and other changes are silent.
		if (targetUser.status == UserStatus.Invisible) {
				targetUser.status = newStatus;
				String becameVisibleMsg = "<font color='#" + AppState.textColor + "'>"
						+ String.format(activity.getString(R.string.user_joined),
					"<b>" + targetUser.displayTag + "</b>") + visitorTag + "</font>";
	activity.appendMessage("", becameVisibleMsg);
	} else {
				if (newStatus == UserStatus.Invisible) {
					String becameHiddenMsg = "<font color='#" + AppState.textColor + "'>"
							+ String.format(activity.getString(R.string.user_went_invisible),
						"<b>" + targetUser.displayTag + "</b>") + visitorTag + "</font>";
	activity.appendMessage("", becameHiddenMsg);
	}
	targetUser.status = newStatus;
	}
			if (!AppGlobals.currentUser.name.equalsIgnoreCase(targetUser.name)) {

				}
				// Visibility and the icon are updated after the new status is stored, because both
				// are derived from it.
				targetUser.updateVisibility();
						targetUser.updateIcon();
						activity.refreshUserList();
						AppGlobals.roomListFragment.mainActivity.refreshUsers();
}

// ============================================================
// Own User Data
// ============================================================

/**
 * Loads the own user's data and joins room 1.
 *
 */
private void handleUserData(String[] args) {
	AppGlobals.lastSyncDate = new Date();
	// A fresh ChatUser replaces the own user; roster entries added earlier still point to the
	// previous object.
	AppGlobals.currentUser = new ChatUser();
			AppGlobals.currentUser.userKey = args[0];
	AppGlobals.currentUser.name = args[1];
	// The own nickname needs at least three characters to be kept, while parseUser keeps two.
	AppGlobals.currentUser.nickName          = args[2].length() < 3 ? "" : args[2];
	// Integer.parseInt throws on a non-numeric mode or mic state, unlike the defaulted parses
	// elsewhere.
	AppGlobals.currentUser.mode          = Integer.parseInt(args[3]);
	AppGlobals.currentUser.micState       = Integer.parseInt(args[4]);
	AppGlobals.currentUser.keyCode        = args[5];
	AppGlobals.currentUser.features.parseFeatures(args[6]);
	AppGlobals.currentUser.rank      = UserClass.values()[ChatUtils.parseIntOrDefault(args[7], 0)];
	AppGlobals.currentUser.label            = args[8];
			// args[9] needs at least six flag characters, and each one set to "1" turns its flag
			// on. "100010" sets micBlocked and gagged and clears the rest.
			char[] permissionFlags = args[9].toCharArray();
			AppGlobals.currentUser.micBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[0]), 0) == 1;
					AppGlobals.currentUser.camBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[1]), 0) == 1;
					AppGlobals.currentUser.muted =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[2]), 0) == 1;
					AppGlobals.currentUser.msgBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[3]), 0) == 1;
					AppGlobals.currentUser.gagged =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[4]), 0) == 1;
	AppGlobals.currentUser.banned =
							ChatUtils.parseIntOrDefault(String.valueOf(permissionFlags[5]), 0) == 1;

	// An unparsable status falls back to index 1 instead of 0.
	AppGlobals.currentUser.status     = UserStatus.values()[ChatUtils.parseIntOrDefault(args[10], 1)];
	AppGlobals.currentUser.stealthMode = args[11].equals("1");
	AppGlobals.currentUser.displayName           = args[12];
	AppGlobals.currentUser.realName              = args[13];
	AppGlobals.currentUser.location           = args[14].length() < 2 ? "" : args[14];
	AppGlobals.currentUser.website              = args[15].length() < 2 ? "" : args[15];
	AppGlobals.currentUser.bio              = args[16];
	AppGlobals.currentUser.fontCode             = args[17];
	AppGlobals.currentUser.theme                    = args[18];
	// The own user is always utUser; fields 19 to 22 are not read.
	AppGlobals.currentUser.userType                   = UserType.utUser;
			Log.d("UserData", "1");
			// Indexes 23 to 26 are read without length checks, so the array needs 27 fields.
			AppGlobals.currentUser.ipAddress    = args[23];
			AppGlobals.currentUser.jid          = args[24];
			AppGlobals.currentUser.rankValue            = Integer.parseInt(args[25]);
			AppGlobals.currentUser.level        = Integer.parseInt(args[26]);
			Log.d("UserData", "2");
			// refresh runs only after every field is set, because it works from them.
			AppGlobals.currentUser.refresh();
			activity.updateMenuVisibility();
				// Room 1 is joined right away, and that starts the "start", "userlist", "end"
				// sequence.
				joinRoom(1);
	}

// ============================================================
// User List
// ============================================================

/**
 * Routes room user list events (start, userlist, end).
 *
 */
	private void handleUserList(String[] args) {
		
				String   action              = args[0];
	String[] actionArgs          = ChatUtils.removeElementAt(args, 0);
		// "start" loads the room settings and clears the left speaker indicator, which parseUser
		// sets again for a user on the mic.
		if (action.equalsIgnoreCase("start")) {
			loadChannelSettings(actionArgs);
	activity.leftIcon.setImageResource(R.drawable.mic_empty);
	activity.nameLabel.setText("");
} else if (action.equalsIgnoreCase("userlist")) {
// Entries with fewer than 15 fields are ignored. The first field is dropped before parsing, and
// parseUser reads indexes up to 26, so the rest needs 27 fields.
int len = actionArgs.length;
			if (len >= 15) {
			String[]     userData  = ChatUtils.removeElementAt(actionArgs, 0);

	int  index = 0;
for (String userArg : userData) {
Log.w("args userlist" + " " + index, userArg);
index++;
			}
			parseUser(userData);
	}
} else if (action.equalsIgnoreCase("end")) {
	// "end" completes the room join through finishUserList.
	finishUserList();
	}
}

/**
 * Sends the welcome handshake to the server.
 */
private void sendWelcome() {
		Log.d("Welcome Gender", AppConfig.gender);
// The array is positional and has a fixed 21 slots. The literal tokens in slots 6 and 11 are sent
// unchanged, and the device id fills slot 3 and slots 15 to 20.
String[]       welcomeArgs    = new String[21];
welcomeArgs[0] = AppConfig.gender;
welcomeArgs[1] = "http://voice." + AppGlobals.siteDomain;
welcomeArgs[2] = AppGlobals.accountId;
welcomeArgs[3] = AppConfig.deviceId;
// The unread count and the connection mode ordinal are sent as decimal strings.
welcomeArgs[4] = Integer.toString(AppGlobals.unreadCount);
welcomeArgs[5] = Integer.toString(AppConfig.connectionMode.ordinal());
welcomeArgs[6] = "21AY";
welcomeArgs[7] = AppGlobals.sessionToken;
welcomeArgs[8] = "Android";
welcomeArgs[9] = AppGlobals.appVersion;
welcomeArgs[10] = ChatUtils.getOsName();
welcomeArgs[11] = "AAA3";
welcomeArgs[12] = AppConfig.nickname;
welcomeArgs[13] = AppConfig.password;
welcomeArgs[14] = AppConfig.gender;
welcomeArgs[15] = AppConfig.deviceId;
welcomeArgs[16] = AppConfig.deviceId;
welcomeArgs[17] = AppConfig.deviceId;
welcomeArgs[18] = AppConfig.deviceId;
welcomeArgs[19] = AppConfig.deviceId;
welcomeArgs[20] = AppConfig.deviceId;
		Log.d("Welcome Message", AppConfig.deviceId);
AppGlobals.socketClient.sendCommand(MessageType.Welcome, welcomeArgs);
		}

/**
 * Shows a standard system message informing the user that an action
 * is blocked while in a PM / One2One session.
 */
private void showOne2OneBlockedNotice() {
	// The notice is italic HTML, wrapped by wrapInFontSpan like the action lines.
	String noticeText = "<i>" + "SYSTEM MESSAGE: <BR> Action blocked in One2One!<BR>" + "</i>";
	AppGlobals.chatFragment.appendChatLine("", ChatUtils.wrapInFontSpan(noticeText));
}

/**
 * Starts an audio player for a user on the mic and stores it by mic key.
 *
 * @param micKey  the mic key of the user
 * @param nick    the user's nick key
 * @param ignored the user's flagged state
 */
private void startSpeakerPlayer(Integer micKey, String nick,  boolean ignored) {
		// The player starts before the map check. The map keeps one player per mic key, and an
		// entry already stored for that key is left in place.
		AudioPlayer audioPlayer = new AudioPlayer();
								audioPlayer.micKey = micKey;
								audioPlayer.userKey = nick;
								audioPlayer.ignored = ignored;
			audioPlayer.start();
				if (!AppGlobals.audioPlayers.containsKey(micKey)) AppGlobals.audioPlayers.put(micKey, audioPlayer);
}

// ============================================================
// GameBot — Answer / Question
// ============================================================

/**
 * Handles a correct or incorrect answer notice from the game bot.
 *
 */
private void handleAnswer(String[] args) {
		
		int contextType    = ChatUtils.parseIntOrDefault(args[3], 0);
			String    answerNick   = args[4];
			String    answerText = args[5];
	if (!AppGlobals.roomUsers.containsKey(answerNick)) return;
	ChatUser   answerer       = AppGlobals.roomUsers.get(answerNick);
		String   rawBody = "";
		// Context 0 announces a correct answer with the tag underlined; any other value shows the
		// answer text with the tag.
		if (contextType == 0) rawBody = String.format(activity.getString(R.string.bot_correct_answer), "<u>" + answerer.displayTag + "</u>");
		else rawBody = String.format(activity.getString(R.string.bot_answer_was), answerText, answerer.displayTag);
		// args[2] is hex without "#", so "ff0000" gives color='#ff0000'.
		String colored   = "<font color='#" + args[2] + "'>" + rawBody + "</font>";
										if (colored.length() <= 0) return;
	String sender = getSenderPrefix(args[1]);

			AppGlobals.chatFragment.appendChatLine(sender, colored);
}

/**
 * Stops the audio player stored for the given mic key and removes it, so the next turn stores its own.
 */
private void stopSpeakerPlayer(Integer micKey) {
AudioPlayer audioPlayer = new AudioPlayer();
		// An unknown mic key stops nothing, and only the stored player is stopped and removed.
		if (AppGlobals.audioPlayers.containsKey(micKey)) {
		audioPlayer = AppGlobals.audioPlayers.remove(micKey);
				audioPlayer.stopPlayback();
	}
}

/**
 * Handles a question from the game bot and formats it according to context type.
 */
private void handleQuestion(String[] args) {
int contextType = ChatUtils.parseIntOrDefault(args[2], 0);
				String    channelColor  = args[3];
		String    questionText = args[4];
			String    answerText   = args[5];
// Every question clears isOwner, whatever its context type.
AppGlobals.isOwner = false;
	String messageBody = String.format(activity.getString(R.string.question), questionText);
		String outputText = "";
// Only context 0 produces output, showing the question with its answer in bold. Any other type
// leaves the text empty and returns below, so context 1 prints nothing.
if (contextType == 0) {
	messageBody = "(" + messageBody + ") - <b>" + answerText + "</b>";
String color      = "#" + channelColor;
	outputText  = "<font color='" + color + "'>" + messageBody + "</font>";
					}
				if (outputText.length() <= 0) return;
	String sender = getSenderPrefix(args[1]);
AppGlobals.chatFragment.appendChatLine(sender, outputText);
}

private void stopAllSpeakerPlayers() {
	// Every stored player is stopped before the map is cleared; joinRoom relies on this so that no
	// audio carries over to the new room.
	for (AudioPlayer timer : AppGlobals.audioPlayers.values()) timer.stopPlayback();
AppGlobals.audioPlayers.clear();
}

/**
 * Handles a command text response from the game bot (e.g. help or score table).
 *
 */
private void handleCommandText(String[] args) {
		String cmdName       = args[2];
	// "help" produces no line, and names other than "scoreTable" are ignored as well.
	if (cmdName.equalsIgnoreCase("help")) {
				return;
}
if (cmdName.equalsIgnoreCase("scoreTable")) {
	String wrapped    = "<font color='#" + args[3] + "'><b>" + activity.getString(R.string.score_table) + "</b></font>";
	String sender = getSenderPrefix(args[1]);
	AppGlobals.chatFragment.appendChatLine(sender, wrapped);
}
}

// ============================================================
// Speaker / Queue Helpers
// ============================================================

/**
 * Shows the next user in the speaking queue and sets the matching icon.
 */
private void updateSpeakerView() {
ChatUser nextSpeaker = findQueuedUser();
// The label and icon are reset first, so they show empty when nobody is queued.
activity.queueLabel.setText("");
	activity.rightIcon.setImageResource(R.drawable.mic_empty);
if (nextSpeaker != null) {
	activity.queueLabel.setText(nextSpeaker.displayTag);
		activity.rightIcon.setImageResource(R.drawable.hand_up);
}
}

/**
 * Handles a game bot hint message.
 *
 */
private void handleHint(String[] args) {
String hintLabel = args[3];
		// The literal "nohint", in any letter case, is replaced by the localized no-hint text.
		if (hintLabel.equalsIgnoreCase("nohint")) {
			hintLabel = activity.getString(R.string.no_hint);
		}
		String wrapped = "<font color='#" + args[2] + "'>" + "<b>" + hintLabel + "</b>" + "</font>";
			String sender = getSenderPrefix(args[1]);
	AppGlobals.chatFragment.appendChatLine(sender, wrapped);
}

/**
 * Opens the UndercoverActivity.
 */
private void openUndercoverActivity() {
			Intent undercoverIntent = new Intent(activity.getApplicationContext(), UndercoverActivity.class);
			activity.startActivity(undercoverIntent);
}

/**
 * Handles a no-answer notice from the game bot.
 *
 */
private void handleNoAnswer(String[] args) {
	String rawBody = "<b>" + activity.getString(R.string.no_answer) + "</b>";
String    color   = "#" + args[2];
String    colored = "<font color='" + color + "'>" + rawBody + "</font>";
		String sender       = getSenderPrefix(args[1]);
			AppGlobals.chatFragment.appendChatLine(sender, colored);
	}

/**
 * Handles a "say the answer" prompt from the game bot.
 *
 */
private void handleSayAnswer(String[] args) {
		String rawBody = "<b>" + String.format(activity.getString(R.string.say_answer), args[3]) + "</b>";
String    color   = "#" + args[2];
String    colored = "<font color='" + color + "'>" + rawBody + "</font>";
					String sender         = getSenderPrefix(args[1]);
				AppGlobals.chatFragment.appendChatLine(sender, colored);
			}

/**
 * Returns the sender's name followed by ": ", or an empty string for unknown senders.
 *
 */
private String getSenderPrefix(String sender) {
	if (!AppGlobals.roomUsers.containsKey(sender)) return "";
// The roster is looked up twice by the same key, and bot lines from unknown senders get no prefix.
return AppGlobals.roomUsers.get(sender).displayTag + ": ";
}

/**
 * Handles a game score update from the game bot.
 *
 */
private void handleScores(String[] args) {
		String scoreColor = args[2];
			String rank       = args[3];
			String score      = args[4];
	String nickKey        = args[5];
	// A player who is not in the roster is shown by the raw key.
	String displayName        = AppGlobals.roomUsers.containsKey(nickKey)
								? AppGlobals.roomUsers.get(nickKey).displayTag : nickKey;
	// A row looks like "<b>3</b>.) Bob: <b>120</b>".
	String rawBody = "<b>" + rank + "</b>.) " + displayName + ": <b>" + score + "</b>";
						String colored = "<font color='#" + scoreColor + "'>" + rawBody + "</font>";
			String sender      = getSenderPrefix(args[1]);
		AppGlobals.chatFragment.appendChatLine(sender, colored);
	}

/**
 * Checks if any user in roomUsers currently holds the mic.
 *
 */
private boolean hasSpeakerOnMic() {
	for (Map.Entry<String, ChatUser> entry : AppGlobals.roomUsers.entrySet()) {
			// The scan stops at the first user with state 1.
			if (entry.getValue().micState == 1) return true;
}
	return false;
}

/**
 * Messages of type 4 are not shown.
 */
private void handleIgnored(String[] args) { }

/**
 * Handles a warning from the game bot.
 *
 */
 private void handleWarning(String[] args) {
		// args[3] fills the localized warning template, and args[2] gives the hex color.
		String  warningKey =  args[3];
		String  warningText = String.format(activity.getString(R.string.server_warning), warningKey);
		String  rawBody = "<b>" + warningText + "</b>";
		String color   = "#" + args[2];
			String colored = "<font color='" + color + "'>" + rawBody + "</font>";
		String sender = getSenderPrefix(args[1]);
		AppGlobals.chatFragment.appendChatLine(sender, colored);
	}

/**
 * Updates the mic button for the current speaker, or for the own user if there is none.
 *
 */
private void refreshMicButton() {
// Without a current speaker, the button shows the own user as not speaking.
if (AppGlobals.currentSpeaker == null) {
	activity.updateMicButton(false, AppGlobals.currentUser.userKey);
}
else {
activity.updateMicButton(AppGlobals.currentSpeaker.micState == 1, AppGlobals.currentSpeaker.userKey);
			}
}

/**
 * Builds and appends the welcome message shown to the user
 * after successfully joining a room.
 */
private void showWelcomeMessage() {
// The preference text is a template in which [USER] becomes a space followed by the own display
// tag and [ROOM] becomes the room name.
String welcomeText = AppGlobals.preferences.userName
		.replace("[USER]", " " + AppGlobals.currentUser.displayTag)
		.replace("[ROOM]", AppState.roomName);
welcomeText = "<b>" + welcomeText + "</b>";
	// News and subject are appended only when longer than one character; the marquee flag picks
	// the scrolling form for the news.
	if (AppState.roomNews.length() > 1) {
if (AppState.useNewsMarquee) {
welcomeText += "<br><marquee>" + AppState.roomNews + "</marquee>";
						} else welcomeText += "<br>" + AppState.roomNews;
}
				if (AppState.roomSubject.length() > 1) {
welcomeText += "<br>" + AppState.roomSubject;
			}

Iterator flagItr = AppGlobals.flagMap.entrySet().iterator();
	while (flagItr.hasNext()) {
			Map.Entry pair = (Map.Entry) flagItr.next();
			if (!((String) pair.getValue()).startsWith("emoji_"))  {
				welcomeText = welcomeText.replace((CharSequence) pair.getKey(), "<img src=\"file:///android_res/drawable/" + pair.getValue() + "\">");
					}
}
				Log.d("WelcomeMEssage", welcomeText);
		activity.appendMessage("", welcomeText);
activity.updateDrawerHeader();
}

/**
 * Returns the user with the smallest queue value from 1001 to 2999,
 * or null if there is none.
 */
private ChatUser findQueuedUser() {
			ChatUser   topQueuedUser  = null;
// The strict comparisons exclude 1000 and 3000 and keep the first user found when values tie.
// States 1500, 1200 and 3000 select 1200.
int topPriority = 3000;
	for (Map.Entry<String, ChatUser> entry : AppGlobals.roomUsers.entrySet())
			if (entry.getValue().micState > 1000 && entry.getValue().micState < topPriority) {
	topQueuedUser   = entry.getValue();
	topPriority = entry.getValue().micState;
}
	return topQueuedUser;
	}

/**
 * Handles a join notice from the game bot.
 *
 */
private void handleJoinNotice(String[] args) {
		String    targetKey    = args[1];
					String    noticeColor = args[2];
					String       channelColor  = args[3];
					String    joinerNick    = args[4];
					// [ROOM] is filled here, and [USER] is filled after the joiner has been looked
					// up.
					String rawTemplate = args[5].replace("[ROOM]", AppState.roomName);

			// Both the bot key and the joiner must be in the roster, and invisible joiners produce
			// no line.
			if (!AppGlobals.roomUsers.containsKey(targetKey)) return;
			if (!AppGlobals.roomUsers.containsKey(joinerNick)) return;
				ChatUser  joiner   = AppGlobals.roomUsers.get(joinerNick);
								String formatted = rawTemplate.replace("[USER]", joiner.displayTag).replace("[ROOM]", AppState.roomName);
					String colored = "<font color='#" + channelColor + "'>" + formatted + "</font>";
					if (joiner.visible) {
								String sender = getSenderPrefix(targetKey);
AppGlobals.chatFragment.appendChatLine(sender, colored);
		}
}

// ============================================================
// Site User List Helpers
// ============================================================

/**
 * Handles the end of the site user list stream.
 * Logs completion and refreshes the user list panel.
 */
private void handleSiteUsersEnd() {
Log.i("SITEUSERS", "END");
				if (AppGlobals.userListActivity != null) {
			Log.i("SITEUSERS", "END");
			// An empty filter redisplays the whole site user list in the open list screen.
			AppGlobals.userListActivity.filterUsers("");
}
	}

/**
 * Adds a visible user to the site user list; a known user is removed and re-added if still visible.
 */
private void handleSiteUserJoin(String[] args) {
		UserClass   userRank   = UserClass.values()[ChatUtils.parseIntOrDefault(args[5], 0)];
		UserStatus userStatus = UserStatus.values()[ChatUtils.parseIntOrDefault(args[9], 0)];
	// New ids are added only if isVisibleTo accepts the status and rank. A known id is removed and
	// the method runs once more; that second call sees the id missing, re-adds the user if visible
	// and ends the recursion.
	if (!AppGlobals.siteUsers.containsKey(args[0])) {
		if (ChatUtils.isVisibleTo(userStatus, userRank)) {
		UserProfile joinedUser = parseSiteUser(args);
			AppGlobals.siteUsers.put(joinedUser.userId, joinedUser);
				}
			} else {
				AppGlobals.siteUsers.remove(args[0]);
			handleSiteUserJoin(args);
			handleSiteUsersEnd();
	}
}

/**
 * Removes a user from the site user list on leave.
 */
private void handleSiteUserLeave(String[] args) {
			AppGlobals.siteUsers.remove(args[0]);
			handleSiteUsersEnd();
	}

/**
 * Updates a site user's presence in the list after a status change.
 *
 */
private void handleSiteUserStatus(String[] args) {
	// Users whose room id args[4] is above 5000 are ignored. Integer.valueOf throws on a
	// non-numeric value.
	if (Integer.valueOf(args[4]) > 5000) return;
				// An unknown user is put in the map and then passed through handleSiteUserJoin,
				// which sees the id as known and refreshes the entry. A known user is re-added
				// while visible and removed otherwise.
				if (!AppGlobals.siteUsers.containsKey(args[0])) {
		UserProfile joinedUser = parseSiteUser(args);
			AppGlobals.siteUsers.put(joinedUser.userId, joinedUser);
	handleSiteUserJoin(args);
	} else {
	UserProfile siteUser = parseSiteUser(args);
	if (!ChatUtils.isVisibleTo(siteUser.status, siteUser.roomType)) {
						handleSiteUserLeave(args);
							} else {
						handleSiteUserJoin(args);
					}
		}
}

/**
 * Adds a user to the site user list if not already present.
 */
private void handleSiteUserAdd(String[] args) {
				// Bulk "users" entries skip the visibility check that join applies.
				if (!AppGlobals.siteUsers.containsKey(args[0])) {
								UserProfile joinedUser = parseSiteUser(args);
			AppGlobals.siteUsers.put(joinedUser.userId, joinedUser);
		}
}

/**
 * Parses a 26-field site user entry from the server into a UserProfile.
 */
private UserProfile parseSiteUser(String[] u) {
				UserProfile user = new UserProfile();
				user.userId         = u[0];
				user.name           = u[1];
				user.avatarUrl      = u[2];
				user.host           = u[3];
				// Integer.valueOf throws on a non-numeric room id, and the array needs 26 fields.
				user.roomId         = Integer.valueOf(u[4]);
				user.roomType       = UserClass.values()[ChatUtils.parseIntOrDefault(u[5], 0)];
				user.description    = ChatUtils.getUserDisplayName(user.name, user.avatarUrl, user.roomType);
				user.password       = u[6];
				// The password field is replaced with "No access" unless isLowerRank accepts the
				// user's class.
				if (!ChatUtils.isLowerRank(user.roomType)) {
								user.password     = "No access";
				}
				user.tag            = u[7];
				user.owner          = u[8];
				user.status         = UserStatus.values()[ChatUtils.parseIntOrDefault(u[9],  0)];
				user.createdAt      = u[10];
				user.updatedAt      = u[11];
				user.category       = u[12];
				// The literal text "null" for the category becomes "No Access".
				if (user.category.equalsIgnoreCase("null")) {
						user.category = "No Access";
				}
				user.topic          = u[13];
				user.region         = u[14];
				user.language       = u[15];
				user.url            = u[16];
				user.note           = u[17];
				user.phone          = u[18];
				// favorite is true only when the field parses to 1; the fallback 601 makes an
				// unparsable value false.
				user.favorite       = ChatUtils.parseIntOrDefault(u[19], 601) == 1;
				user.blockedFlag    = u[20].equalsIgnoreCase("1");
				user.online         = u[21].equalsIgnoreCase("1");
				user.lastSeen       = u[22];
				user.lastMessage    = u[23];
				user.accessLevel    = UserType.values()[ChatUtils.parseIntOrDefault(u[24], 0)];
				user.sortOrder      = ChatUtils.parseIntOrDefault(u[25], 0);
				// Room ids above 5000 are shown with the host "One2One".
				if (user.roomId > 5000) {
			user.host = "One2One";
		}
				return user;
	}

/**
 * Parses a packed user entry from the server into a ChatUser
 * and stores it in roomUsers.
 *
 */
	private ChatUser parseUser(String[] args) {
	ChatUser user = new ChatUser();
				user.userKey = args[0];
	user.name = args[1];
				// A nickname shorter than two characters becomes empty.
				user.nickName          = args[2].length() < 2 ? "" : args[2];
	user.mode          = Integer.parseInt(args[3]);
	user.micState       = Integer.parseInt(args[4]);
	user.keyCode       = args[5];
	user.features.parseFeatures(args[6]);
	
	Log.d("LoadUserFEATURE", args[7]);
	user.rank     = UserClass.values()[ChatUtils.parseIntOrDefault(args[7], 0)];
	user.label           = args[8];
			char[]   flags               = args[9].toCharArray();
	
					user.micBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[0]), 0) == 1;
					user.camBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[1]), 0) == 1;

					user.muted =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[2]), 0) == 1;
					user.msgBlocked =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[3]), 0) == 1;
					user.gagged =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[4]), 0) == 1;
	user.banned =
							ChatUtils.parseIntOrDefault(String.valueOf(flags[5]), 0) == 1;

			user.status   = UserStatus.values()[ChatUtils.parseIntOrDefault(args[10], 1)];
	user.stealthMode = args[11].equals("1");
	user.displayName        = args[12];
	user.realName          = args[13];
	user.location        = args[14].length() < 2 ? "" : args[14];
	user.website           = args[15].length() < 2 ? "" : args[15];
	user.bio           = args[16];
	user.fontCode          = args[17];
	user.theme                 = args[18];
	user.userType                = UserType.values()[ChatUtils.parseIntOrDefault(args[19], 0)];
	// flagged comes from roomIconMap by display name. handleMessage hides senders found in the
	// same map, and flagged users are declined for One2One invites.
	user.flagged                     = AppGlobals.roomIconMap.containsKey(user.displayName);

			// ipAddress and jid are read only if the array is long enough, but indexes 25 and 26
			// are parsed without checks and throw on a short array.
			if (args.length > 23) { user.ipAddress = args[23]; }
	if (args.length > 24) { user.jid  = args[24]; }
			user.rankValue   = Integer.parseInt(args[25]);
	user.level = Integer.parseInt(args[26]);
	user.refresh();
		// A user already on the mic updates the left speaker indicator and, without the global
		// flag, becomes currentSpeaker.
		if (user.micState == 1) {
activity.leftIcon.setImageResource(R.drawable.speaker);
activity.nameLabel.setText(user.displayTag);
		}
// A question bot in the room turns notifyEnabled on, and joinRoom turns it off again.
if (user.userType == UserType.utQuestionBot) AppGlobals.notifyEnabled = true;
	if (user.micState == 1 && !ChatUtils.isGlobalFlagSet()) AppGlobals.currentSpeaker = user;
		// The remove followed by the put replaces any stale entry with this newly parsed user.
		AppGlobals.roomUsers.remove(user.userKey);
			AppGlobals.roomUsers.put(user.userKey, user);
			return user;
		}

// ============================================================
// Action / System Message Display
// ============================================================

/**
 * Shows an admin action notice in the chat panel.
 *
 */
private void handleAction(String[] args) {
	// Integer.parseInt throws on a non-numeric action, and so does an index past the last
	// ServerAction.
	ServerAction action = ServerAction.values()[Integer.parseInt(args[0])];
			if (AppGlobals.preferences.permissions.showActions == 0) return;
			// Take-mic actions are hidden in muted rooms.
			if (action.ordinal() == ServerAction.atTakeMic.ordinal() && AppState.isMuted) return;
		String actionText = ChatUtils.getActionMessage(AppGlobals.chatFragment.getContext(), action);
				String color   = "";
			// Actions whose ordinal lies strictly between atOne2OneBlocked and atMoveMeeting are
			// green. Deletes turn orange and attack attempts red; these later checks override the
			// green.
			if (action.ordinal() > ServerAction.atOne2OneBlocked.ordinal()
				&& action.ordinal() < ServerAction.atMoveMeeting.ordinal()) {
			color = "style=\"background-color:green;color:white;\" class=\"text_border\"";
		}
		if (action.ordinal() == ServerAction.atUserDelete.ordinal())  {
	color = "style=\"background-color:orange;color:white;\" class=\"text_border\"";
		}
		if (action.ordinal() == ServerAction.atAttackAttempt.ordinal())  {
	color = "style=\"background-color:red;color:white;\" class=\"text_border\"";
		}
		String content;
		// The target is shown only when args[5] has at least two characters and the action field
		// is not "0". The admin and target names are HTML-escaped.
		if (args[5].length() < 2 || args[0].equals("0")) {
content = "<span " + color + "><FONT size=-1><b>[" + actionText + "]"
+ " Admin:" + ChatUtils.escapeHtml(args[2]) + "</b></FONT></span>";
} else {
content = "<span " + color + "><FONT size=-1><b>[" + actionText + "]"
		+ " Admin:" + ChatUtils.escapeHtml(args[2])
		+ " Target:" + ChatUtils.escapeHtml(args[5]) + "</b></FONT></span>";
}
final String html = ChatUtils.wrapInFontSpan("<i>" + content + "</i>");
AppGlobals.chatFragment.appendChatLine("", html);
// A One2One block action also adds the fixed system notice after the action line.
if (action.ordinal() == ServerAction.atOne2OneBlocked.ordinal()) {
showOne2OneBlockedNotice();
}

		}

/**
 * Handles an admin permission or room update command
 * (e.g. settings reload, room list update).
 *
 */
private void handleAdmin(String[] args) {
	// The first field picks the admin section, and the rest goes to it.
	Permission perm = Permission.values()[ChatUtils.parseIntOrDefault(args[0], 0)];
		 String[] remaining = ChatUtils.removeElementAt(args, 0);
		
			switch (perm) {
				case acSettings:
							// Settings are parsed into themeManager first, because the chat and
							// room tabs rebuild from those values.
							AppGlobals.themeManager.parseFields(remaining); AppGlobals.isVisible = true; AppGlobals.chatTab.populateViews(); AppGlobals.roomTab.loadSettings(); 
								break;
		case acRooms:
								// "end" refreshes the admin room list and finishes the room
								// stream.
								if (remaining[0].equalsIgnoreCase("end")) {
									AppGlobals.adminRoomsActivity.refreshRooms("");
										return;
		}
							RoomConfig roomPrefs = new RoomConfig();
										roomPrefs.parse(remaining[0]);
		// The position is size plus one, computed before the duplicate check, so with 3 rooms
		// stored a new room gets 4. A repeated room number is dropped and the first entry stays.
		roomPrefs.listPosition = AppGlobals.adminRooms.size() + 1;
												// Only add if not already tracked
												if (!AppGlobals.adminRooms.containsKey(roomPrefs.roomNumber)) {
	AppGlobals.adminRooms.put(roomPrefs.roomNumber, roomPrefs);
		}
					break;
				default:
	break;
		}
	}

// ============================================================
// Microphone
// ============================================================

/**
 * Clicks the mic button when the own user holds the mic outside a private room.
 */
public void clickMicIfHeld() {
					// The mic button toggles, so this click gives up the mic; nothing happens in
					// muted rooms or when the own user does not hold the mic.
					if (!AppState.isMuted && AppGlobals.currentUser.micState == 1) {
						activity.micButton.performClick();
			}
}

// ============================================================
// Design Colors
// ============================================================

/**
 * Applies theme-based background colors to all major UI components.
 * Uses a horizontal gradient background on the chat tab.
 */
public void applyDesignColors() {
// The gradient runs from gradientColor at x=0 to backgroundColor at the panel's width. A view that
// has not been laid out yet has width 0.
int panelWidth =  MainActivity.userListView.getWidth();
	ShapeDrawable gradientBg = new ShapeDrawable(new RectShape());
gradientBg.getPaint().setShader(new LinearGradient(
	0f, 0f, panelWidth, 0f,
		ChatUtils.parseColorSafe(AppState.gradientColor),
			ChatUtils.parseColorSafe(AppState.backgroundColor),
Shader.TileMode.REPEAT));
		 MainActivity.userListView.setBackground(gradientBg);
			Log.d("setAppDesign", "TabChat setBackground");

		AppGlobals.chatFragment.applyTheme();
										// Toolbar, tab bars, navigation header and server spinner
										// all take themeColor, and their texts take
										// themeTextColor.
										AppGlobals.roomListFragment.mainActivity.toolbar .setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
		AppGlobals.roomListFragment.mainActivity.toolbar   .setTitleTextColor(ChatUtils.parseColorSafe(AppState.themeTextColor));
								AppGlobals.roomListFragment.refreshBackground();
				AppGlobals.favoriteRoomsFragment.refreshBackground();
			AppGlobals.privateChatListFragment.applyTheme();
AppGlobals.roomListFragment.mainActivity.applyButtonColors();

	((LinearLayout)AppGlobals.roomListFragment.mainActivity.findViewById(R.id.tabHost)).setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
	((BadgedTabLayout)AppGlobals.roomListFragment.mainActivity.findViewById(R.id.tab_layout)).setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));

				View navHeader = AppGlobals.roomListFragment.mainActivity.navigationView.getHeaderView(0);
	
	((LinearLayout) navHeader.findViewById(R.id.layout0)).setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
	TextView siteLabel = (TextView) navHeader.findViewById(R.id.siteName);
										TextView siteName = (TextView) navHeader.findViewById(R.id.sitelink);
	
	siteLabel.setTextColor(ChatUtils.parseColorSafe(AppState.themeTextColor));
	siteName.setTextColor(ChatUtils.parseColorSafe(AppState.themeTextColor));
				Spinner serverSpinner = (Spinner) navHeader.findViewById(R.id.SpinnerServer);
	serverSpinner.setBackgroundColor(ChatUtils.parseColorSafe(AppState.themeColor));
			AppGlobals.roomListFragment.mainActivity.applyThemeColors();
								}

// ============================================================
// Status / Microphone Helpers
// ============================================================

/**
 * Sends a new visibility status to the server and updates the local socket.
 *
 */
public boolean setStatus(UserStatus newStatus) {
// Root users never change status through this method.
if (AppGlobals.currentUser.rank == UserClass.Root) return false;
// Invisible is refused while the own user holds the mic, ranks below Vip, or lacks the
// allowInvisible permission.
if (newStatus == UserStatus.Invisible && (AppGlobals.currentUser.micState == 1 || AppGlobals.currentUser.rank.ordinal() < UserClass.Vip.ordinal() ||  AppGlobals.preferences.permissions.allowInvisible == 0)) return false;
if (AppGlobals.currentUser.status == newStatus) return false;
	if (newStatus == UserStatus.Invisible) {
		if (AppGlobals.currentUser.stealthMode && AppGlobals.currentUser.micState == 1) {
		}

	}
String[] statusArgs = {Integer.toString(newStatus.ordinal())};
		// The status is stored and the views are refreshed before the server command goes out, and
		// true is returned only once it has been sent.
		AppGlobals.currentUser.status = newStatus;
AppGlobals.currentUser.updateVisibility();
AppGlobals.currentUser.updateIcon();
activity.refreshUserList();

AppGlobals.roomListFragment.mainActivity.refreshUsers();
				AppGlobals.socketClient.sendCommand(MessageType.Status, statusArgs);
				return true;
}

/**
 * Releases the hand and the microphone if they are held.
 */
public void freeMicrophone() {
// A reserved queue code makes the hand button click first, and then the mic button is clicked if
// the own user is speaking.
if (AppGlobals.currentUser.hasReservedCode()) activity.handButton.performClick();
if (AppGlobals.currentUser.micState == 1) activity.micButton.performClick();
}

/**
 * Main command dispatcher — routes every incoming {@link MessageType}
 * to the appropriate handler method.
 *
 */
public void dispatchCommand(MessageType command, String[] args) {
	Log.d("Command", command.toString());
							int k = 0;
// Every argument is logged with its index before dispatch.
for (String m : args) {
	Log.d("args"+" " + k, m);
k++;
}
			switch (command) {
	case Welcome:  sendWelcome(); break;
	case Password:         handlePassword();         break;
				case Error:            handleError(args);        break;
	case Login: handleLogin(args); break;
	case UserData:            handleUserData(args);     break;
	case Join:             handleJoin(args);         break;
	case Leave:           handleLeave(args);        break;
	case UserList:         handleUserList(args);     break;
	case SiteUserList:     handleSiteUserList(args); break;
	case Hand:             handleHand(args);         break;
	case Status:           handleStatus(args);       break;
	case Message:            handleMessage(args);      break;
	case Ban:              handleBan(args);          break;
	case Kick:            handleKick(args);         break;
	case RoomList:         handleRoomList(args);     break;
	case ClearText:
			AppGlobals.chatFragment.clearChat();
								break;
	case FreeMicrophone:        freeMicrophone();         break;
	case TakeMicrophone:     clickMicIfHeld();      break;
									case Action:           handleAction(args);       break;
	case MoveToRoom:   handleMoveToRoom(args); break;
	case CheckIgnore:
				// CheckIgnore updates only an open private chat; "1" in args[1] marks that the
				// other side has blocked you.
				if (AppGlobals.privateChats.containsKey(args[0])) {
								PrivateMessageFragment privFrag = AppGlobals.privateChats.get(args[0]);
												Boolean youAreBlocked = (args[1].equalsIgnoreCase("1"));
	privFrag.notifyBlocked(youAreBlocked);
		}
					break;
	case ChangeMicTime: {
						UserFeatures localProfileCounters = AppGlobals.currentUser.features;
// The minute value becomes seconds, so 45 gives 2700. Anything above 3600 resets to 0 and returns,
// so 61 gives 3660 and then 0.
localProfileCounters.talkTime = (ChatUtils.parseIntOrDefault(args[0], 0) * 60);
	if (localProfileCounters.talkTime > 3600) { localProfileCounters.talkTime = 0;
												return;
								}
				break;
	}
	case InviteOne2One:     handleInviteOne2One(args);     break;
		case PrivateMessage: handlePrivateMessage(args); break;
	case Microphone: handleMicrophone(args); break;
	case Admin: handleAdmin(args); break;
	case RoomCount: handleRoomCount(args); break;
			case GameBot:    dispatchGameBot(args);         break;
	// whiteListAdd joins room 100.
	case whiteListAdd: joinRoom(100);break;
	default: break;
}
}

// ============================================================
// Room Navigation
// ============================================================

/**
 * Attempts to join the given room ID.
 * Stops all speaker players, sends the join command
 * and releases the mic if the own user is speaking.
 *
 */
public void joinRoom(Integer newRoomId) {
		// The start time is recorded even when the id is rejected below.
		AppState.connectStartTime = System.currentTimeMillis();
		if (newRoomId < 0) {
	return;
}
AppGlobals.notifyEnabled = false;
// Players stop and roomId changes before Join is sent, so replies about the new room see the new
// id.
stopAllSpeakerPlayers();
AppState.roomId = newRoomId;
// The server reads the room id, the stored password and the move key by position.
final String[] joinArgs = {
		newRoomId.toString(),
		AppState.roomPassword,
		AppState.moveKey};
AppGlobals.socketClient.sendCommand(MessageType.Join, joinArgs);
	// A user holding the mic clicks the mic button to give it up, returns to Online and loses
	// modLocked.
	if (AppGlobals.currentUser.micState == 1) {
				AppGlobals.roomListFragment.mainActivity.micButton.performClick();
	AppGlobals.currentUser.status = UserStatus.Online;
					AppGlobals.currentUser.modLocked = false;
				AppGlobals.currentUser.updateIcon();
		}

// The speaker, the recorder and the hand button are reset whatever the mic state was.
AppGlobals.currentSpeaker = null;
	if (AppGlobals.micRecorder != null) {
						AppGlobals.micRecorder.stopRecording();
						}
			AppGlobals.roomListFragment.mainActivity.handButton.setChecked(false);
}
}
