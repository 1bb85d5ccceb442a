package app.support;

import app.proxy.Builtins;
import adapter.TypeAdapter;

public abstract class ServiceLocator
{
  public static void register( String typeName, TypeAdaptCondition condition )
  {
    Builtins.unsupported();
    throw null;
  }

  public static Object get( String typeName, TypeAdapter typeInfo )
  {
    Builtins.unsupported();
    throw null;
  }

  public static Object getFor( Class objectClass )
  {
    Builtins.unsupported();
    throw null;
  }

  public static Object lookup( String typeName )
  {
    // Equivalent to lookupWith with a null loader.
    return lookupWith( typeName, null );
  }

  public static Object lookupWith( String typeName, ClassLoader loader )
  {
    Builtins.unsupported();
    throw null;
  }

  public static TypeAdaptCondition find( String typeName )
  {
    Builtins.unsupported();
    throw null;
  }

}
