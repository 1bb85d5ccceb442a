/*
 * Writes a Boolean as a primitive boolean value; booleans are never referenceable.
 */
package app.serial;

class BooleanWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    writer.writeBoolean( ((Boolean)obj).booleanValue() );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
