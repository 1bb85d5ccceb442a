package amf.deserialize;

/**
 * A proxy for a remote service, written as a NetServiceProxy object.
 */
public interface ServiceProxy {
	String getServiceName();
}
