package app.serial;

/**
 * Starts a custom section on the writer and writes the object's text there; never referenceable.
 */
public class ResultWriter implements Serializer
{
  public void write( Object obj, ValueWriter writer )
  {
      writer.beginCustom();
      writer.writeStringValue( String.valueOf( obj ) );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
