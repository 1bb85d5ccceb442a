/*
 * Writes any Number as a double, so long values beyond 2^53 lose precision.
 */
package app.serial;

class NumberWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    writer.writeDouble( ((Number)obj).doubleValue() );

  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
