/*
 * Contract for per-type writers: write an object, and report whether that type is referenceable.
 */
package app.serial;

public interface Serializer
{
  void write(Object obj, ValueWriter writer);

  boolean isReferenceableType();
}
