/*
 * Wraps the property adapter of a typed object together with its class name, and chooses between
 * building a bean and building a map. The static convert and createBean are what ValueMap and
 * ArrayHolder call to turn each stored adapter into a field, setter or element value.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import adapter.TypeRegistry;
import app.annotations.PropertyAlias;
import app.constants.Constants;
import app.data.ObjectHolder;
import app.errors.SerializationException;
import app.support.BeanIntrospector;
import app.support.ServiceLocator;
import app.types.NamedObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * An object read with a type name. It adapts to the class registered or found for that name,
 * filled through its setters and public fields; with no such class, to a map of its properties
 * that keeps the type name under Constants.BEAN_TYPE.
 */
public class NamedObjectAdapter implements TypeAdapter, NamedObject {
	private String className;
	private TypeAdapter delegate;

	public NamedObjectAdapter(String className, TypeAdapter delegate) {
		this.className = className;
		this.delegate = delegate;
	}

	public String getName() {
		return className;
	}

	public Object getDelegate() {
		return delegate;
	}

	public Object adapt(Type type) {
		// A concrete class other than Object or a Map goes straight to the delegate. Object, Map
		// types and non-Class types fall to defaultAdapt, which still builds the registered class
		// when the name resolves.
		if (type instanceof Class && type != Object.class && !Map.class.isAssignableFrom((Class) type))
			return delegate.adapt(type);
		return defaultAdapt();
	}

	public boolean canAdaptTo(Type type) {
		return delegate.canAdaptTo(type);
	}

	public Object defaultAdapt() {
		Class type = TypeRegistry.resolveType(className);
		if (type != null)
			return delegate.adapt(type);
		// Relies on the delegate's default being a HashMap, as ValueMap's is.
		HashMap map = (HashMap) delegate.defaultAdapt();
		map.put(Constants.BEAN_TYPE, className);
		return map;
	}

	public Class getDefaultType() {
		Class type = TypeRegistry.resolveType(className);
		return type != null ? type : HashMap.class;
	}

	/**
	 * Adapts a value read to a property's type: a holder keeps the adapter itself, a null adapter
	 * gives null.
	 */
	static Object convert(TypeAdapter value, Class type) {
		if (value == null)
			return null;
		if (type == ObjectHolder.class) {
			ObjectHolder holder = new ObjectHolder();
			holder.setAdapter(value);
			return holder;
		}
		// Object takes the adapter's own default, so a nested typed object becomes its registered
		// class or a map.
		return type == Object.class ? value.defaultAdapt() : value.adapt(type);
	}

	static Object createBean(Class type, Map properties) {
		Object bean = ServiceLocator.getFor(type);
		try {
			Field[] fields = type.getFields();
			for (int i = 0; i < fields.length; i++) {
				// Only public, non-static, non-final fields, inherited ones included, are filled;
				// properties with no matching member are ignored.
				if (Modifier.isStatic(fields[i].getModifiers()) || Modifier.isFinal(fields[i].getModifiers()))
					continue;
				String name = BeanIntrospector.propertyName(fields[i]);
				if (properties.containsKey(name))
					fields[i].set(bean, convert((TypeAdapter) properties.get(name), fields[i].getType()));
			}
			Method[] methods = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				Method setter = methods[i];
				if (!setter.getName().startsWith("set") || setter.getParameterTypes().length != 1
						|| Modifier.isStatic(setter.getModifiers()))
					continue;
				PropertyAlias alias = setter.getAnnotation(PropertyAlias.class);
				// A setter's name is its PropertyAlias, or else the part after "set",
				// decapitalized; a property that matches both a field and a setter is assigned
				// twice, the setter last.
				String name = alias != null ? alias.property() : BeanIntrospector.decapitalize(setter.getName().substring(3));
				if (properties.containsKey(name))
					setter.invoke(bean, convert((TypeAdapter) properties.get(name), setter.getParameterTypes()[0]));
			}
		} catch (Exception e) {
			// Any reflection or conversion failure becomes a SerializationException that names the
			// class.
			throw new SerializationException("cannot fill " + type.getName() + ": " + e);
		}
		return bean;
	}
}
