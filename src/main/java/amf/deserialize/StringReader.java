/*
 * Reads one string through LengthReader.readString with the shared context and wraps it in a
 * StringAdapter.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public class StringReader implements Deserializer
{
  @Override
  public TypeAdapter read( DataInputStream dis, ReadContext context ) throws IOException
  {
    return new StringAdapter( LengthReader.readString( dis, context ) );
  }
}
