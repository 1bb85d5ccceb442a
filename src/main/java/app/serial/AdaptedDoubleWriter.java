/*
 * Writes a NumberAdapter as a double by asking it to adapt to Double and passing that number's
 * double value to the writer; never referenceable.
 */
package app.serial;

import app.errors.SerializationException;
import amf.deserialize.NumberAdapter;

class AdaptedDoubleWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    try
    {
      NumberAdapter adapter = (NumberAdapter) obj;
      Number number = (Number) adapter.adapt(Double.class);
      writer.writeDouble(number.doubleValue());
    }
    catch (SerializationException e)
    {
      
    }
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
