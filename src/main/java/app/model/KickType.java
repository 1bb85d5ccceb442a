/*
 * Declares three kick kinds, Kick, HardKick and ExitBrowser, in ordinal order.
 */
package app.model;

public enum  KickType {
    Kick,
    HardKick,
    ExitBrowser
}
