package app.data;

/**
 * An asynchronous (pushed) message.
 */
public class AsyncMessage extends FlexMessage
{
}
