package extension;

/**
 * A value of an extension, written as its text form.
 */
public interface ExtensionValue
{
}
