/*
 * Keeps the number boxed as it was read and converts it on request with Number's narrowing and
 * widening methods.
 */
package amf.deserialize;

import java.lang.reflect.Type;

/**
 * A number as read, adapted to any primitive number type or its wrapper.
 */
public class NumberAdapter extends ConcreteObjectAdapter {
	private Number number;

	public NumberAdapter(byte value) {
		this(Byte.valueOf(value));
	}

	public NumberAdapter(int value) {
		this(Integer.valueOf(value));
	}

	public NumberAdapter(double value) {
		this(Double.valueOf(value));
	}

	private NumberAdapter(Number number) {
		super(number);
		this.number = number;
	}

	@Override
	public Object adapt(Type type) {
		// Narrowing truncates: a Double 3.7 gives 3 as int, and an Integer 300 gives 44 as byte.
		if (type == int.class || type == Integer.class)
			return number.intValue();
		if (type == long.class || type == Long.class)
			return number.longValue();
		if (type == double.class || type == Double.class)
			return number.doubleValue();
		if (type == float.class || type == Float.class)
			return number.floatValue();
		if (type == short.class || type == Short.class)
			return number.shortValue();
		if (type == byte.class || type == Byte.class)
			return number.byteValue();
		// The text follows the boxed type, so a Double 5 gives "5.0".
		if (type == String.class)
			return number.toString();
		// Object and every other type get the boxed number unchanged.
		return number;
	}
}
