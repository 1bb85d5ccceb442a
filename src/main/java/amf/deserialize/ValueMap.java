package amf.deserialize;

import adapter.TypeAdapter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An anonymous object or associative array as read: names (or key adapters) to value adapters.
 */
public class ValueMap implements TypeAdapter {
	public HashMap entries;

	public ValueMap() {
		this(new HashMap());
	}

	public ValueMap(HashMap entries) {
		this.entries = entries;
	}

	public HashMap getProperties() {
		return entries;
	}

	/**
	 * A Map type gives a HashMap of adapted values; any other class is built as a bean from the
	 * entries.
	 */
	public Object adapt(Type type) {
		if (type instanceof Class && !((Class) type).isAssignableFrom(HashMap.class))
			return NamedObjectAdapter.createBean((Class) type, entries);
		return defaultAdapt();
	}

	public boolean canAdaptTo(Type type) {
		return type instanceof Class;
	}

	public Object defaultAdapt() {
		HashMap result = new HashMap();
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			result.put(key instanceof TypeAdapter ? ((TypeAdapter) key).defaultAdapt() : key,
					NamedObjectAdapter.convert((TypeAdapter) entry.getValue(), Object.class));
		}
		return result;
	}

	public Class getDefaultType() {
		return HashMap.class;
	}
}
