/*
 * Writes extension types exactly as ExtensionValueWriter writes values, as their text.
 */
package extension;

public class ExtensionTypeWriter extends ExtensionValueWriter
{
}
