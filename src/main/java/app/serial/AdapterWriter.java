/*
 * Writes a TypeAdapter by handing its default adaptation back to the writer registry, which picks
 * the writer for that result.
 */
package app.serial;

import adapter.TypeAdapter;

public class AdapterWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
    WriterRegistry.writeObject( ((TypeAdapter) obj).defaultAdapt(), writer );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
