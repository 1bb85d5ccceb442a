package app.data;

/**
 * A command message.
 */
public class CompositeNode extends BaseNode
{
}
