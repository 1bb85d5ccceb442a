package app.data;

/**
 * An asynchronous (pushed) message.
 */
public class SerializableNode extends BaseNode
{
}
