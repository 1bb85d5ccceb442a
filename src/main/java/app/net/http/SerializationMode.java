package app.net.http;

/**
 * A listing of serialization modes available for the
 * HTTP engine
 */
public enum SerializationMode {
    /**
     * HttpEngine.createFormat maps each constant to a MessageFormat. A new constant needs a case
     * there or construction throws.
     */
    AMF, XML
}
