/*
 * Writes a ValueMap's properties as a map between begin and end markers, each kept property
 * written as its key followed by its value between entry markers.
 */
package app.serial;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import amf.deserialize.ValueMap;

class MapWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    writer.beginMap();

    ValueMap valueMap = (ValueMap) obj;
    HashMap input = valueMap.getProperties();
    Enumeration keys = Collections.enumeration( input.keySet() );

    while( keys.hasMoreElements() )
    {
      String key = (String) keys.nextElement();

      Object value = input.get( key );

      // Null values are always written; a non-null value is dropped when the registry has the
      // category of its class name enabled. Keys must be Strings.
      if( value == null || !WriterRegistry.isCategoryEnabled(value.getClass().getName()) )
      {
        writer.writeKey( key );
        writer.beginEntry();
        WriterRegistry.writeObject( value, writer );
        writer.endEntry();
      }
    }

    writer.endMap();
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
