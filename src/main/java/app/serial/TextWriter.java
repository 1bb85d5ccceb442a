/*
 * Writes text-like values as string values: Strings, StringBuffers, single Characters and char
 * arrays. Whether they are referenceable is set per instance by the constructor.
 */
package app.serial;

public class TextWriter implements Serializer
{
  private boolean referenceable;

  public TextWriter( boolean referenceable )
  {
    this.referenceable = referenceable;
  }

  @Override
  public boolean isReferenceableType()
  {
    return referenceable;
  }

  @Override
  public void write( Object obj, ValueWriter writer )
  {

        if( obj instanceof String )
        {
            writer.writeStringValue( (String) obj );
        }
        else if( obj instanceof StringBuffer )
        {
            writer.writeStringValue( obj.toString() );
        }
        else if( obj instanceof Character )
        {
          Character charObj = (Character)obj;
            String charString = obj.toString();
            // The NUL character is written as the number 0, autoboxed to an Integer and sent
            // through the registry, rather than as a one-character string.
            if( charObj.charValue() == 0 )
            {
                WriterRegistry.writeObject( 0, writer );
                return;
            }
            writer.writeStringValue( charString );
        }
        else if( obj instanceof char[] )
        {
            char[] charArray = (char[]) obj;
            String string = new String( charArray );
            writer.writeStringValue( string );
        }
  }
}
