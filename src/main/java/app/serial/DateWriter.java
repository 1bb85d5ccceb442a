package app.serial;

import java.util.Date;

/**
 * Writes epoch milliseconds as a date; override writeEpochMillis to change the encoding.
 */
public class DateWriter implements Serializer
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
      Date date = (Date)obj;
      long time = date.getTime();

      writeEpochMillis( time, writer );
    }
}
