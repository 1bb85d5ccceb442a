package extension;

/**
 * A type of an extension, written as its text form.
 */
public interface ExtensionType
{
}
