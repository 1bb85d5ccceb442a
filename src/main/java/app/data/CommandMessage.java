package app.data;

/**
 * A command message.
 */
public class CommandMessage extends FlexMessage
{
}
