/*
 * Base holding one wrapped object; the constructor rejects null with IllegalArgumentException, so
 * the field is never null.
 */
package compat.menu;

abstract class ObjectWrapper {

	final Object wrappedObject;

	ObjectWrapper(final Object wrappedObject) {

		if (wrappedObject == null) {

			throw new IllegalArgumentException("Wrapped Object can not be null.");
		}

		this.wrappedObject = wrappedObject;
	}
}
