/*
 * Writes an enum constant as its name string, dispatched through the writer registry; never
 * referenceable.
 */
package app.serial;

public class EnumWriter implements Serializer
{
    public void write( Object obj, ValueWriter writer )
  {
        Enum aEnum = (Enum) obj;
        WriterRegistry.writeObject( aEnum.name(), writer );
    }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }

}
