/*
 * Writes a ValueMap as an untyped object, passing its properties map directly without copying;
 * never referenceable.
 */
package app.serial;

import amf.deserialize.ValueMap;

public final class ObjectMapWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      ValueMap delegate = (ValueMap) obj;
      writer.beginMessage().writeTypedObject( null, delegate.getProperties() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
