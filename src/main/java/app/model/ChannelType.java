/*
 * Declares two channel kinds: ptChannel at ordinal 0 and ptSystem at 1.
 */
package app.model;

public enum ChannelType
{
    ptChannel,
    ptSystem
}
