package app.serial;

/**
 * The section of a writer in which values of custom writers are written.
 */
public interface CustomWriter
{
}
