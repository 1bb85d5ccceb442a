package amf.deserialize;

import adapter.TypeAdapter;
import java.util.ArrayList;

/**
 * Reference tables of one header or body value: objects, and for AMF3 also strings and traits.
 */
public class ReadContext {
	private int version;
	private ArrayList references = new ArrayList();
	private ArrayList strings = new ArrayList();
	private ArrayList traits = new ArrayList();
	private ReadContext amf3Context;

	public ReadContext(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public TypeAdapter getReference(int index) {
		return (TypeAdapter) references.get(index);
	}

	public void addReference(TypeAdapter value) {
		references.add(value);
	}

	public Object getTraits(int index) {
		return traits.get(index);
	}

	public void addTraits(ObjectTraits value) {
		traits.add(value);
	}

	String getString(int index) {
		return (String) strings.get(index);
	}

	void addString(String value) {
		strings.add(value);
	}

	/**
	 * The context for values of another version inside this one; every switch to AMF3 within one
	 * value shares the same tables.
	 */
	public ReadContext forVersion(int version) {
		if (version == this.version)
			return this;
		if (amf3Context == null || amf3Context.version != version)
			amf3Context = new ReadContext(version);
		return amf3Context;
	}
}
