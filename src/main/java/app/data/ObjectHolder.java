package app.data;

import java.lang.reflect.Type;

import adapter.TypeAdapter;

/**
 * Holds a value: a message body, or the adapter of an object that is still being read, so that
 * references to it can be taken before it is complete.
 */
public class ObjectHolder implements TypeAdapter
{
  public Object value;

  public void setAdapter( TypeAdapter adapter )
  {
    value = adapter;
  }

  public Object adapt( Type type )
  {
    return value instanceof TypeAdapter ? ((TypeAdapter) value).adapt( type ) : value;
  }

  public boolean canAdaptTo( Type type )
  {
    return value instanceof TypeAdapter ? ((TypeAdapter) value).canAdaptTo( type ) : type instanceof Class && ((Class) type).isInstance( value );
  }

  public Object defaultAdapt()
  {
    return value instanceof TypeAdapter ? ((TypeAdapter) value).defaultAdapt() : value;
  }

  public Class getDefaultType()
  {
    return value instanceof TypeAdapter ? ((TypeAdapter) value).getDefaultType() : value == null ? Object.class : value.getClass();
  }
}
