package amf.deserialize;

/**
 * The AMF0 object-end marker, read as null.
 */
public class ObjectEndReader extends NullReader {
}
