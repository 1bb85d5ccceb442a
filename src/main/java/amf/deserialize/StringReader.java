package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public class StringReader implements Deserializer
{
  @Override
  public TypeAdapter read( DataInputStream dis, ReadContext context ) throws IOException
  {
    String message = LengthReader.readString( dis, context );
    StringAdapter adapter = new StringAdapter( message );
    return adapter;
  }
}
