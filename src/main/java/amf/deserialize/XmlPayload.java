package amf.deserialize;

/**
 * The bytes of an XML document as read.
 */
public class XmlPayload {
	private byte[] bytes;

	public XmlPayload(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
