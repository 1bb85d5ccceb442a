/*
 * Reads an InputStream into a byte array in 4096-byte chunks until read returns -1. An IOException
 * gives null instead of being thrown.
 */
package app.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteUtils
{
  /**
   * Reads the stream to its end; null when reading fails.
   */
  public static byte[] readStream( InputStream in )
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[ 4096 ];

      for( int n; (n = in.read( buffer )) != -1; )
        out.write( buffer, 0, n );

      return out.toByteArray();
    }
    catch( IOException e )
    {
      return null;
    }
  }
}
