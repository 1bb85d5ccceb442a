/*
 * Abstract base for value writers that adds nothing to the ValueWriter interface.
 */
package app.serial;

public abstract class BaseWriter implements ValueWriter
{
}
