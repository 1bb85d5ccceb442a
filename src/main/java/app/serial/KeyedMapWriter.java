/*
 * Writes an AdapterConfig as a typed object named by its name field, with a HashMap copy of its
 * attributes as the entries.
 */
package app.serial;

import java.util.HashMap;

import adapter.AdapterConfig;

public class KeyedMapWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      AdapterConfig cfg = (AdapterConfig) obj;
      ContextWriter context = writer.beginMessage();
      String name = cfg.name;
      HashMap map = new HashMap( cfg.attributes );
      context.writeTypedObject( name, map );
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
