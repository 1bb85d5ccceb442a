/*
 * Reads an AMF0 long string: a four-byte length, then that many bytes decoded as UTF-8; readFully
 * throws EOFException if the stream ends early.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public class LongStringReader implements Deserializer
{
  public TypeAdapter read( DataInputStream dis, ReadContext context ) throws IOException
  {
    int len = dis.readInt();
    byte[] data = new byte[ len ];
    dis.readFully( data );
    return new StringAdapter( new String( data, java.nio.charset.StandardCharsets.UTF_8 ) );
  }
}
