package app.types;

/**
 * A value read with a type name, kept as the type name and the value's properties.
 */
public interface NamedObject
{
  Object getDelegate();

  String getName();
}
