/*
 * Writes arrays and collections through the ArrayWriter path. A Hashtable goes to whichever writer
 * the registry finds for Hashtable, an array is written directly, and any other target is cast to
 * Collection and copied into an Object array first.
 */
package app.serial;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

class IterableWriter extends ArrayWriter
{
  @Override
  public void write( Object target, ValueWriter writer )
  {
    if( target instanceof Hashtable )
    {
      Serializer mapWriter = WriterRegistry.findWriter(Hashtable.class, writer, false);
      mapWriter.write( target, writer );
    }
    else if( target.getClass().isArray() )
    {
      super.write( target, writer );
    }
    else
    {
      Iterator iterator = ((Collection)target).iterator();
      ArrayList list = new ArrayList();
      
      while( iterator.hasNext() )
        list.add( iterator.next() );
      
      super.write( list.toArray(), writer );
    }
  }
  
}
