/*
 * Turns numeric ErrorCode values into user-facing text and status icons. Each public method either
 * indexes ErrorCode.values() with an int or switches on ordinals, so the meaning of every number
 * depends on the enum's declaration order. getStatusIcon asks getConnectionStatus to classify a
 * code before it picks a drawable, and getErrorMessage reads shared AppState when it formats one
 * of its messages.
 */
package app.chat4;

import app.model.ErrorCode;
import app.model.NotificationType;

import com.mirolio.mobile.R;

public abstract class ErrorMapper {
    /**
     * The int is used as an ordinal, so a negative value, or one at or past the enum's size,
     * throws ArrayIndexOutOfBoundsException instead of reaching the default; valid codes without a
     * case yield an empty string.
     */
    public static String getErrorMessage(int value) {
        ErrorCode error = ErrorCode.values()[value];
        // This switch matches enum constants by name, but the incoming int is still an ordinal, so
        // callers must produce it from the same enum order.
        switch (error) {
            case AccountIDWrong: return "Invalid Customer-ID!";
            case UniqueIDWrong: return "UserID not found!";
            case UserNameWrong: return "Username not found!";
            case DatabaseReadSettings: return "Settings could not be read!";
            case UpdateRequired: return "A new version is needed!";
            case BadCharacterInUserName: return "Your username contains invalid characters!";
            case CustomerNotFound: return "Customer Account not found!";
            case SellerBlocked: return "Seller account is blocked!";
            case AccountClosed: return "Site account is closed!";
            case SiteMaintenance: return "Service is currently undergoing maintenance. Please try again later.";
            case UserNameContainsSwearing: return "Your username contains invalid words!";
            case DatabaseReadBlockeds: return "Database blocks could not be read!";
            case IPAddressBlocked: return "Your ip-address was blocked!";
            case UserNameBlocked: return "Your username was blocked!";
            case ComputerBlocked: return "Your computer was blocked!";
            case DomainBlocked: return "Website was blocked!";
            case BadLocalIp: return "Your local IP is bad!";
            case BadLocalUrl: return "Domain is wrong!";
            case UserNameAlreadyUse: return "Username already in use!";
            case WrongComputer: return "You use the wrong computer for this account.";
            case WrongIpAddress: return "Wrong IP address.";
            case UserAccountSuspend: return "Your account has been blocked!";
            case UserBannedFromSite: return "You are banned from Site";
            case UserBannedFromServer: return "You are banned from Server";
            case Passwordincorrect: return "Password is incorrect!";
            case UserNameIsBlocked: return "This username was blocked!";
            case ChangeNameAlready: return "This username was already added.";
            case ChannelNotFound: return "Room not found!";
            // The room name is read from AppState at call time, so the message names whichever
            // room is current; an empty name gives "Room  is currently closed." with a double
            // space.
            case ChannelClosed: return String.format("Room %s is currently closed.", AppState.roomName);
            case LocalIpLimit: return "Local ip limit exceeded";
            case MobileClosedBySystem: return "Mobile logins are closed by Talkora";
            case MobileClosedBySite: return "Mobile logins are closed by admin";
            case Connecting: return "Connecting...";
            case Connected: return "Connected";
            case Disconnected: return "Disconnected";
            case Kicked: return "You are kicked!";
            case Reconnecting: return "Reconnecting...";
            case ReconnectingProxy: return "Reconnecting from proxy servers";
            case NotConnectedMaintenance: return "This server is down for maintenance!<br>Please come back in 5 minutes.";
            case CantConnect: return "Could not connect to server. Please try again later.";
            case LoginBlockForGuest: return "Guest entries are closed.";
            case LoginBlockForUser: return "Only Administrators can enter.";
            case ServiceUserFull: return "Site is full. Please contact your site Administrator.";
            case JoinGuestBlocked: return "Guests are not allowed to enter.";
            case JoinAllowOperators: return "Users and Guests are not allowed to enter.";
            case JoinClosed: return "The room is closed. Only ROOT can be entered.";
            case UserAccountEdited: return "Your account edited, please re-login.";
            case VPNBlock: return "Site yönetimi VPN kullanımına izin vermiyor";
            case RootBlock: return "Site yönetimi ROOT atılmış cihazlara izin vermiyor";
            case CloneBlock: return "Site yönetimi KOPYALANMIŞ uygulamalara izin vermiyor";
            default: return "";
        }
    }

    /**
     * Groups ordinals into a few coarse sign-in messages; any ordinal not listed, for example 0, 2
     * or 6, falls out of the switch to "Security violation". Because it matches raw ordinal
     * numbers, reordering ErrorCode changes which message each code gets.
     */
    public static String getSignInErrorMessage(ErrorCode error) {
        // cases are ErrorCode ordinals
        switch (error.ordinal()) {
            case 1:
            case 3:
                return "Parameter error";

            case 5:
            case 7:
            case 8:
            case 9:
            case 19:
            case 22:
            case 25:
                return "Cannot sign in";

            case 4:
            case 12:
            case 28:
            case 29:
            case 31:
            case 32:
            case 41:
            case 42:
            case 43:
                return "Unexpected error";

            // Ordinals 44 through 47 form one contiguous block that shares the room-entry refusal
            // text.
            case 44:
            case 45:
            case 46:
            case 47:
                return "Could not enter the room.";

            // Only ordinal 10 reaches this message.
            case 10:
                return "Maintenance Mode";
        }

        return "Security violation";
    }

    /**
     * getConnectionStatus returns Security for every valid code, so the result is
     * R.drawable.security_red, and out-of-range codes throw before any icon is chosen. The default
     * label shares Info's branch, so a NotificationType with no case of its own would get the info
     * icon.
     */
    public static int getStatusIcon(int code) {
        NotificationType status = getConnectionStatus(code);
        switch (status) {
            default:
            case Info: return R.drawable.info;
            case Connect: return R.drawable.network_success;
            case Reconnect: return R.drawable.network_undefined;
            case Disconnect: return R.drawable.offline_black;
            case Banned: return R.drawable.keyboard_pro;
            case Error: return R.drawable.exclamation_red;
            case Warning: return R.drawable.exclamation_yellow_gradient_noshadow;
            case Security: return R.drawable.security_red;
            case Maintenance: return R.drawable.security_black;
        }
    }

    public static NotificationType getConnectionStatus(int value)
    {
        // the lookup still rejects out-of-range codes; every valid code maps to Security
        ErrorCode error = ErrorCode.values()[value];
        return NotificationType.Security;
    }
}
