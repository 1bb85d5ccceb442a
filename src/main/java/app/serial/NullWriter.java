/*
 * Writes a null marker whatever the object is; never referenceable.
 */
package app.serial;

class NullWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    writer.writeNull();
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
