/*
 * Writes any Java array, primitive or object, as a length header, then each element through the
 * writer registry in index order, then an array end marker; arrays are referenceable.
 */
package app.serial;

import java.lang.reflect.Array;

import app.log.Log2;
import app.log.LogLevels;

public class ArrayWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    int length = Array.getLength(obj);
    writer.writeArrayHeader(length);

    for (int i = 0; i < length; i++)
    {
      long level = LogLevels.serializationLevel;

      if (Log2.isEnabled(level))
        Log2.log(level, "Serializing array element " + i);

      WriterRegistry.writeObject(Array.get(obj, i), writer);
    }

    writer.endArray();
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
