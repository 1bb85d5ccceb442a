package amf.deserialize;

import java.lang.reflect.Type;

public class StringAdapter extends ConcreteObjectAdapter {
	private String value;

	public StringAdapter(String value) {
		super(value);
		this.value = value;
	}

	/**
	 * A char type takes the first character; any other type gets the string.
	 */
	@Override
	public Object adapt(Type type) {
		if ((type == char.class || type == Character.class) && value.length() > 0)
			return value.charAt(0);
		return value;
	}
}
