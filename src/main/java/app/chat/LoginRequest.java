/*
 * Sends a Login command carrying the session's login mode, option code, nickname and confirm flag
 * through the shared socket client.
 */
package app.chat;

import app.chat4.SessionKeys;
import app.chat3.AppGlobals;

public abstract class LoginRequest {
  public static void sendLogin() {
    String[] values = { SessionKeys.loginMode, SessionKeys.optionCode, SessionKeys.nickname, SessionKeys.confirmFlag };
    
    AppGlobals.socketClient.sendCommand(MessageType.Login, values);
  }
}
