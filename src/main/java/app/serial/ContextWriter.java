package app.serial;

import java.io.Externalizable;
import java.util.Map;

/**
 * Writes objects, either as their properties or through their own writeExternal.
 */
public interface ContextWriter
{
  /**
   * A null or empty class name writes an anonymous object.
   */
  void writeTypedObject( String className, Map properties );

  void writeExternalizable( String className, Externalizable object );
}
