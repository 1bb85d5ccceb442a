/*
 * Plain data holder for one chat line: sender, text, colour, rank, room, IP and integer timestamp.
 */
package app.chat3;

import app.model.UserClass;

public class ChatMessage {
	public String nick;
	public String status;
	public String sign;
	public String icon;
	public String textColor;
	public String message;
	public int timestamp;
	public UserClass rank;
	public String roomName;
	public String ip;
}
