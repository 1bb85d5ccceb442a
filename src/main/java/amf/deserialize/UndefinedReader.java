package amf.deserialize;

/**
 * undefined, read as null.
 */
public class UndefinedReader extends NullReader {
}
