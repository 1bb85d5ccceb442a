/*
 * Declares seven block kinds, with None first at ordinal 0.
 */
package app.model;

public enum BlockType
{
    None,
    CamBlock,
    MicBlock,
    MsgBlock,
    Mute,
    Gag,
    Ban;
}
