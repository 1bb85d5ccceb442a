/*
 * Declares nine notification kinds, with Connect first at ordinal 0.
 */
package app.model;

public enum NotificationType
{
    Connect,
    Reconnect,
    Disconnect,
    Banned,
    Error,
    Warning,
    Info,
    Security,
    Maintenance
}
