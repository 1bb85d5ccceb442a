/*
 * Declares 32 user class constants. Nothing here assigns values, so each constant's ordinal() is
 * its position, from Guest at 0 to Architect at 31.
 */
package app.model;

public enum UserClass
{
    Guest,
    User,
    Vip,
    Moderator,
    Admin,
    CoAdmin,
    SuperAdmin,
    ChatAdmin,
    ChatMaster,
    Agent,
    SuperMaster,
    Webmaster,
    SuperVisor,
    Queen,
    King,
    Owner,
    Customer1,
    Customer2,
    Staff,
    SystemAdmin,
    BigBoss,
    KingBoss,
    Lord,
    Staff8,
    Ghost,
    Master,
    Avenger,
    Gladiator,
    Annihilator,
    Unstoppable,
    Root,
    Architect
}
