/*
 * Declares thirteen status constants, with None first at ordinal 0.
 */
package app.model;

public enum  UserStatus
{
    None,
    Online,
    Busy,
    Away,
    Brb,
    Tel,
    InLove,
    Spoiled,
    Happy,
    UnHappy,
    Desperate,
    Invisible,
    Idle
}
