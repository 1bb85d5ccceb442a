package amf.deserialize;

import java.util.ArrayList;
import java.util.List;

/**
 * The traits of an AMF3 object: class name, flags and the names of its sealed members.
 */
public class ObjectTraits {
	public boolean externalizable;
	public boolean dynamic;
	public String className;
	private ArrayList properties = new ArrayList();

	public void addProperty(String name) {
		properties.add(name);
	}

	/**
	 * The sealed member names, in the order their values follow.
	 */
	public List readMembers() {
		return properties;
	}
}
