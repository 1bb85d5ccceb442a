package app.support;

import app.errors.SerializationException;
import adapter.TypeAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Creates instances of classes named on the wire, with optional conditions per type name.
 */
public abstract class ServiceLocator
{
  private static final HashMap conditions = new HashMap();

  public static synchronized void register( String typeName, TypeAdaptCondition condition )
  {
    conditions.put( typeName, condition );
  }

  /**
   * A new instance of typeName, or null when the condition registered for the name refuses the
   * value.
   */
  public static Object get( String typeName, TypeAdapter typeInfo )
  {
    Object instance = lookup( typeName );
    TypeAdaptCondition condition = find( typeName );

    return condition == null || condition.canAdapt( typeInfo, instance.getClass() ) ? instance : null;
  }

  /**
   * A new instance made with the no-argument constructor, accessible or not.
   */
  public static Object getFor( Class objectClass )
  {
    try
    {
      Constructor constructor = objectClass.getDeclaredConstructor();
      constructor.setAccessible( true );
      return constructor.newInstance();
    }
    catch( Exception e )
    {
      throw new SerializationException( "cannot create an instance of " + objectClass.getName() + ": " + e );
    }
  }

  public static Object lookup( String typeName )
  {
    // Equivalent to lookupWith with a null loader.
    return lookupWith( typeName, null );
  }

  public static Object lookupWith( String typeName, ClassLoader loader )
  {
    try
    {
      return getFor( loader == null ? ClassResolver.loadClass( typeName ) : loader.loadClass( typeName ) );
    }
    catch( ClassNotFoundException e )
    {
      throw new SerializationException( "class not found: " + typeName );
    }
  }

  public static synchronized TypeAdaptCondition find( String typeName )
  {
    return (TypeAdaptCondition) conditions.get( typeName );
  }
}
