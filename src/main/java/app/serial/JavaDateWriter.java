/*
 * Rewrites any Date as a plain java.util.Date with the same milliseconds and hands it back to the
 * writer registry, so Date subclasses are looked up as java.util.Date.
 */
package app.serial;

import java.text.DateFormat;
import java.util.Date;

public class JavaDateWriter implements Serializer
{
    private DateFormat dateFormat;
    
    public JavaDateWriter()
    {
      dateFormat = DateFormat.getDateTimeInstance();
     
    }    
    
    @Override
    public void write( Object obj, ValueWriter writer )
    {
        Date date = (Date)obj;
        WriterRegistry.writeObject(new Date(date.getTime()), writer);
    }
    
     @Override
    public boolean isReferenceableType() 
    {
      return false;
    }  
    
}
