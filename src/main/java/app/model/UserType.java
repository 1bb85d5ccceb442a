/*
 * Declares six user kinds, with utUser first at ordinal 0.
 */
package app.model;

public enum  UserType
{
    utUser,
    utMobileUser,
    utWebUser,
    utAutoBot,
    utUserBot,
    utQuestionBot
}
