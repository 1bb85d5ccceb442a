package amf.deserialize;

import adapter.TypeAdapter;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A dense array as read, its elements adapters.
 */
public class ArrayHolder implements TypeAdapter {
	private Object[] array;

	public ArrayHolder(Object[] array) {
		this.array = array;
	}

	public Object getArray() {
		return array;
	}

	/**
	 * An array class gives an array of that component type, a Collection type an ArrayList;
	 * anything else an Object[].
	 */
	public Object adapt(Type type) {
		if (type instanceof Class && ((Class) type).isArray()) {
			Class component = ((Class) type).getComponentType();
			Object result = Array.newInstance(component, array.length);
			for (int i = 0; i < array.length; i++)
				Array.set(result, i, NamedObjectAdapter.convert((TypeAdapter) array[i], component));
			return result;
		}
		Object[] values = (Object[]) defaultAdapt();
		if (type instanceof Class && Collection.class.isAssignableFrom((Class) type))
			return new ArrayList(Arrays.asList(values));
		return values;
	}

	public boolean canAdaptTo(Type type) {
		return type instanceof Class && (((Class) type).isArray()
				|| ((Class) type).isAssignableFrom(ArrayList.class));
	}

	public Object defaultAdapt() {
		return adapt(Object[].class);
	}

	public Class getDefaultType() {
		return Object[].class;
	}
}
