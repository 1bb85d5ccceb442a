package app.serial;

/**
 * Starts a custom section on the writer; never referenceable.
 */
public class ResultWriter implements Serializer
{
  public void write( Object obj, ValueWriter writer )
  {
      writer.beginCustom();
      throw null;
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
