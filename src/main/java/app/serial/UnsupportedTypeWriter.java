package app.serial;

import app.runtime.Builtins;

/**
 * Runs Builtins.check before anything else; reports itself as referenceable.
 */
public class UnsupportedTypeWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      Builtins.check();
      throw null;
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
