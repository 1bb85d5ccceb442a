package app.data;

/**
 * An acknowledgement: the reply to a successful call, with its result as body.
 */
public class AcknowledgeMessage extends FlexMessage
{
}
