/*
 * Writes a NamedObject as a typed object under its name, using the properties of its delegate,
 * which must be a ValueMap.
 */
package app.serial;

import app.types.NamedObject;
import amf.deserialize.ValueMap;

public final class TypedObjectWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      NamedObject typed = (NamedObject) obj;
      ValueMap delegate = (ValueMap) typed.getDelegate();
      writer.beginMessage().writeTypedObject( typed.getName(), delegate.getProperties() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
