package app.chat3;

/**
 * Per-user extras that a ChatUser carries. Nothing is read from it yet, so it has no members.
 */
public class ChatExtras {
}
