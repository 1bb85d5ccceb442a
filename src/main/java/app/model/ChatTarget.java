/*
 * Declares five chat targets, in the order Channel, Admin, All, Private, Agent.
 */
package app.model;

public enum ChatTarget
{
    Channel,
    Admin,
    All,
    Private,
    Agent
}
