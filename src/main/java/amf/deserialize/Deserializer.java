/*
 * Contract for reading one typed value from the stream into a TypeAdapter.
 */
package amf.deserialize;

import adapter.TypeAdapter;
import java.io.DataInputStream;
import java.io.IOException;

public interface Deserializer {
  public TypeAdapter read( DataInputStream dis, ReadContext context ) throws IOException;
}
