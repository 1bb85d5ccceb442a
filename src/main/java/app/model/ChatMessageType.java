/*
 * Declares ten chat message kinds, with bcNone at ordinal 0.
 */
package app.model;

public enum ChatMessageType
{
    bcNone,
    bcQuestion,
    bcWarning,
    bcHint,
    bcAnswer,
    bcNoAnswer,
    bcCommandText,
    bcScores,
    bcJoin,
    bcSayAnswer
}
