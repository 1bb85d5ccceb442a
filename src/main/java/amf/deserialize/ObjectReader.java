/*
 * Decodes an object value: a header that is either a reference to an earlier object or inline
 * traits, followed by the object's data. Traits give the class name, the sealed property names,
 * and whether the object is externalizable or dynamic; they are kept in the context's traits table
 * for reuse. Externalizable objects are obtained through TypeRegistry and ServiceLocator and fill
 * themselves via readExternal. Other objects become a ValueMap, wrapped in a NamedObjectAdapter
 * when a class name is present. Either way the result is registered before its contents are read.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import adapter.TypeRegistry;
import app.data.ObjectHolder;
import app.log.Log2;
import app.log.LogLevels;
import app.support.ServiceLocator;
import java.io.DataInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ObjectReader implements Deserializer, LogLevels {
	private ObjectTraits readTraits(int data, DataInputStream dis,
			ReadContext context) throws IOException {
		// read has already ruled out a clear bit 0, so here bit 1 decides: clear means a traits
		// reference with index data >> 2. For inline traits, bit 2 marks externalizable, bit 3
		// marks dynamic, and data >> 4 is the sealed count; for example, 0x23 is inline with
		// neither flag and 2 properties.
		boolean isreference = (data & 0x03) == 0x01;
		if (isreference) {
			return (ObjectTraits) context.getTraits(data >> 2);
		} else {
			ObjectTraits traits = new ObjectTraits();
			traits.externalizable = (data & 0x04) == 4;
			traits.dynamic = (data & 0x08) == 8;
			traits.className = LengthReader.readString(dis, context);
			int numProperties = data >> 4;
			for (int i = 0; i < numProperties; i++) {
				traits.addProperty(LengthReader.readString(dis, context));
			}
			// Registered after all names are read, so later objects can refer to these traits by
			// index.
			context.addTraits(traits);
			return traits;
		}
	}

	public TypeAdapter read(DataInputStream dis, ReadContext context) throws IOException {
		int data = 0;
		try {
			data = LengthReader.readLength(dis);
			boolean isreference = (data & 0x01) == 0;
			if (isreference) {
				if (Log2.isEnabled(debugLevel)) {
					Log2.log(debugLevel, "reading object by reference");
				}
				return context.getReference(data >> 1);
			}
		} catch (Exception e) {
			if (Log2.isEnabled(exceptionLevel)) {
				Log2.log(exceptionLevel, e);
			}
		}
		
		ObjectTraits traits = readTraits(data, dis, context);
		if (traits.externalizable) {

			Object ext = null;
			// A registered class is instantiated through ServiceLocator.getFor; without one, the
			// class name is looked up directly. Lookup failures are logged and leave ext null,
			// which the check below rejects.
			Class typeClass = TypeRegistry.resolveType(traits.className);

			if (typeClass != null) {
				try {
					ext = ServiceLocator.getFor(typeClass);
				} catch (Exception e) {
					if (Log2.isEnabled(exceptionLevel)) {
						Log2.log(exceptionLevel, e);
					}
				}
			} else {
				try {
					ext = ServiceLocator.lookup(traits.className);
				} catch (Exception e) {
					if (Log2.isEnabled(exceptionLevel)) {
						Log2.log(exceptionLevel, e);
					}
				}
			}

			if (!(ext instanceof Externalizable)) {
				throw new IOException("object must implement Externalizable. Class name - "
								+ traits.className);
			}

			// The holder takes a reference slot before readExternal runs, so nested references to
			// this object during its own reading hit the holder. Its adapter is set once reading
			// ends.
			ObjectHolder holder = new ObjectHolder();
			context.addReference(holder);

			if (ext instanceof Externalizable) {
				if (Log2.isEnabled(debugLevel)) {
					Log2.log(debugLevel, "object is externalizable. Class - " + traits.className);
				}

				try {
					((Externalizable) ext).readExternal(new ObjectInputAdapter(dis, context));
				} catch (Exception e1) {
					if (Log2.isEnabled(exceptionLevel)) {
						Log2.log(exceptionLevel, "Error deserializing Externalizable object", e1);
					}
					// An IOException ends the read with a new IOException; other exceptions are
					// logged and reading goes on.
					if (e1 instanceof IOException) {
						throw new IOException();
					}
				}
			}

			// Externalizable objects that already implement TypeAdapter are returned as
			// themselves; others are wrapped.
			TypeAdapter adapter = ext instanceof TypeAdapter ? (TypeAdapter) ext : new ConcreteObjectAdapter(ext);

			holder.setAdapter(adapter);

			return adapter;
		}
		HashMap unnamedObject = new HashMap();
		TypeAdapter adapter = new ValueMap(unnamedObject);
		if (traits.className != null && traits.className.length() > 0) {
			if (Log2.isEnabled(debugLevel)) {
				Log2.log(debugLevel, "reading properties for class " + traits.className);
			}
			adapter = new NamedObjectAdapter(traits.className, adapter);
		}
		// The adapter is registered before its members are read, and members go into the same
		// HashMap the ValueMap wraps, so a nested reference sees the filled object.
		context.addReference(adapter);
		// sealed member values follow in traits order, then dynamic pairs up to an empty name
		for (Iterator it = traits.readMembers().iterator(); it.hasNext();) {
			unnamedObject.put(it.next(), MessageReader.readTyped(dis, context));
		}
		if (traits.dynamic) {
			for (String name = LengthReader.readString(dis, context); name.length() > 0;
					name = LengthReader.readString(dis, context)) {
				unnamedObject.put(name, MessageReader.readTyped(dis, context));
			}
		}
		return adapter;
	}
}
