package amf.deserialize;

/**
 * The AMF0 unsupported marker, read as null.
 */
public class ReservedReader extends NullReader {
}
