/*
 * Writes any object as the string from its toString, and reports that type as not referenceable.
 */
package extension;

import app.serial.Serializer;
import app.serial.ValueWriter;

public class ExtensionValueWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    writer.writeStringValue( obj.toString() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
