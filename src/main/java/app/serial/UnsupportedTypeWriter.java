package app.serial;

import app.errors.SerializationException;

/**
 * Refuses every object with a SerializationException; reports itself as referenceable.
 */
public class UnsupportedTypeWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      throw new SerializationException( "unsupported type: " + obj.getClass().getName() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
