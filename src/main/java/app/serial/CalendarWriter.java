/*
 * Writes a Calendar as a date of its epoch milliseconds; subclasses can override writeEpochMillis
 * to encode that time differently.
 */
package app.serial;

import java.util.Calendar;

public class CalendarWriter implements Serializer
{
    protected void writeEpochMillis( long time, ValueWriter writer )
    {
      writer.writeDate( time );
    }

    @Override
    public boolean isReferenceableType()
    {
      return true;
    }

    @Override
    public void write( Object obj, ValueWriter writer )
    {
      Calendar calendar = (Calendar)obj;
      long time = calendar.getTimeInMillis();

      writeEpochMillis( time, writer );
    }
}
