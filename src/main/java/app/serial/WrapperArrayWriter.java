/*
 * Unwraps the array held by an ArrayHolder and writes it as a length header, then each element
 * through the registry in index order, then an array end; never referenceable, unlike ArrayWriter.
 */
package app.serial;

import java.lang.reflect.Array;

import amf.deserialize.ArrayHolder;

public final class WrapperArrayWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      ArrayHolder arrayHolder = (ArrayHolder) obj;
      Object array = arrayHolder.getArray();
      int length = Array.getLength( array );

      writer.writeArrayHeader( length );

      for( int i = 0; i < length; i++ )
        WriterRegistry.writeObject( Array.get( array, i ), writer );

      writer.endArray();
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
