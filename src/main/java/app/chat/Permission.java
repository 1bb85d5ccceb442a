/*
 * Enumerates nine access rights, from acNone up to acBot.
 */
package app.chat;

public enum Permission {
    acNone,
    acSettings,
    acDesigns,
    acRooms,
    acUsers,
    acLog,
    acBan,
    acRoot,
    acBot
}
