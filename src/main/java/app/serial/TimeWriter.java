/*
 * Writes a Date, or a Calendar converted to its Date first, as a date of its epoch milliseconds.
 * Subclasses can override writeEpochMillis, and times are never referenceable.
 */
package app.serial;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

class TimeWriter implements Serializer
{
    private DateFormat dateFormat;

    public TimeWriter()
    {
      dateFormat = DateFormat.getDateTimeInstance();
    }

    protected void writeEpochMillis( long time, ValueWriter writer )
    {
      writer.writeDate( time );
    }

    @Override
    public boolean isReferenceableType()
    {
      return false;
    }

    @Override
    public void write( Object obj, ValueWriter writer )
    {
      if (obj instanceof Calendar)
        obj = ((Calendar)obj).getTime();

      Date date = (Date)obj;
      long time = date.getTime();

      writeEpochMillis( time, writer );
    }
}
