/*
 * Writes a collection as an untyped object whose single source entry holds the collection's
 * elements as an Object array, in iteration order.
 */
package app.serial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CollectionWriter extends ArrayWriter
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      Collection collection = (Collection) obj;
      ArrayList list = new ArrayList( collection );
      Object array = list.toArray();
      HashMap map = new HashMap();
      map.put( "source", array );
      writer.beginMessage().writeTypedObject( null, map );
  }
    
}
