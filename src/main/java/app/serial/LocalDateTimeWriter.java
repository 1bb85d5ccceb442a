/*
 * Writes a LocalDateTime as a date by reading it as UTC and converting it to epoch milliseconds,
 * so 1970-01-01T00:00:01 becomes 1000.
 */
package app.serial;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeWriter implements Serializer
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
      LocalDateTime dateTime = (LocalDateTime)obj;
      long time = dateTime.toInstant(ZoneOffset.UTC).toEpochMilli();

      writeEpochMillis( time, writer );
    }
}
