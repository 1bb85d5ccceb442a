/*
 * Writes a plain Java object as a typed object of property values, named by a per-session client
 * mapping or else the normalized class name. Externalizable objects write themselves instead. The
 * first write of a class walks that class and its superclasses, reading properties by bean
 * introspection or by fields and getters, and caches what it read. Later writes of the same class
 * read values from that cache.
 */
package app.serial;

import java.io.Externalizable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import adapter.TypeRegistry;
import app.log.Log2;
import app.log.LogLevels;
import app.naming.ClassNames;
import app.proxy.ProxyMarker;
import app.support.BeanIntrospector;
import app.support.PropertyInfo;
import app.support.ThreadKeyRegistry;

class ObjectWriter implements Serializer
{
  private static Serializer namedTypeWriter = new NetServiceProxyWriter();

  private static Object[] emptyArgs = new Object[ 0 ];

  /**
   * Set once, when the class loads; without java.beans.Introspector, every class is read through
   * fields and getters.
   */
  private static boolean introspectionAvailable = hasIntrospector();

  /**
   * Holds, for each concrete class, the Field and PropertyInfo entries gathered on its first
   * write; all instances share it.
   */
  private static Hashtable fieldCache = new Hashtable();
  
  private static boolean hasIntrospector()
  {
    try
    {
      Class.forName( "java.beans.Introspector" );

      return true;
    }
    catch( Throwable e )
    {
    }

    return false;
  }

  /**
   * Upper-cases the first character of the field name and adds the prefix is for Boolean or
   * boolean fields and get otherwise, so a boolean field named active looks up isActive. Only
   * public no-argument methods are found; null means there is none.
   */
  private Method findGetter( Field f, Class c )
  {
    String name = f.getName();

    String prefix = f.getType() == Boolean.class || f.getType() == Boolean.TYPE ? "is" : "get";

    String methodName = prefix + name.replaceFirst( String.valueOf( name.charAt( 0 ) ), String.valueOf( Character.toUpperCase( name.charAt( 0 ) ) ) );

    Method getter = null;

    try
    {
      getter = c.getMethod( methodName, null );
    }
    catch( NoSuchMethodException e )
    {
    }

    return getter;
  }

  /**
   * Reads Field entries directly and PropertyInfo entries through their read method; an entry that
   * throws is left out, so the map can have fewer keys than the list.
   */
  private HashMap readCachedFields( ArrayList fields, Object source )
  {
    HashMap map = new HashMap();

    int length = fields.size();

    for( int i = 0; i < length; i++ )
    {
      Object obj = fields.get( i );
      try
      {
        if( obj instanceof Field )
        {
          map.put( BeanIntrospector.propertyName( (Field) obj ), ((Field) obj).get( source ) );
          continue;
        }

        PropertyInfo pinfo = (PropertyInfo) obj;
        String propertyKey = pinfo.name;
        map.put( propertyKey, pinfo.readMethod.invoke( source, emptyArgs ) );
      }
      catch( Exception e )
      {
      }
    }

    return map;
  }

  private HashMap collectFields( Class baseClass, Object source, String typeName, HashMap map, ArrayList fields )
  {
    boolean isProxy = source instanceof ProxyMarker;

    Field[] fieldArray = baseClass.getDeclaredFields();

    for( int i = 0; i < fieldArray.length; i++ )
    {
      if( Modifier.isTransient( fieldArray[ i ].getModifiers() ) )
        continue;

      String fieldName = fieldArray[ i ].getName();

      // Instance fields always pass; a static field is read only when ThreadKeyRegistry.claimKey
      // accepts the type and field name.
      if( !Modifier.isStatic( fieldArray[ i ].getModifiers() ) || ThreadKeyRegistry.claimKey( typeName, fieldName ) )
      {
        try
        {
          Method getter = null;

          Object value = null;

          int modifiers = fieldArray[ i ].getModifiers();

          getter = findGetter( fieldArray[ i ], baseClass );

          if( getter != null )
          {
            value = getter.invoke( source, emptyArgs );
          }
          else
          {
            // Without a getter, a proxy's fields of any visibility are made readable, while for
            // other objects only public fields are read.
            if( isProxy )
              fieldArray[ i ].setAccessible( true );
            else if( !Modifier.isPublic( modifiers ) )
              continue;

            value = fieldArray[ i ].get( source );
          }

          // The field joins the cache list only after its value was read, so a field that throws
          // is neither mapped nor cached.
          fields.add( fieldArray[ i ] );
          map.put( BeanIntrospector.propertyName( fieldArray[ i ] ), value );
        }
        catch( Exception e )
        {
          long level = LogLevels.exceptionLevel;

          if( Log2.isEnabled( level ) )
            Log2.log( level, "error introspecting object's fields", e );
        }
      }
    }

    return map;
  }

  protected String clientClassName( String className )
  {
    String mapping = (String) app.support.ThreadLocals.getSessionTable().get( "clientMapping_" + className );

    return (mapping == null) ? TypeRegistry.normalizeName( className ) : mapping;
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }

  @Override
  public void write( Object obj, ValueWriter writer )
  {
      String className = null;
      Object source = obj;
      Class c = source.getClass();
      String mappedClientClassName = clientClassName( c.getName() );

      HashMap map = new HashMap();

      long level = LogLevels.debugLevel;

      if( Log2.isEnabled( level ) )
        Log2.log( level, "mappedClientClassName:" + mappedClientClassName );

      // The class-name fallback runs only when TypeRegistry.normalizeName itself returns null,
      // since a stored session mapping is never null here.
      if( mappedClientClassName != null )
        className = mappedClientClassName;
      else
      {
        className = c.getName();
        className = ClassNames.toClientName( className );
        if( Log2.isEnabled( level ) )
          Log2.log( level, "className:" + className );
      }

      if( source instanceof Externalizable )
      {
          writer.beginMessage().writeExternalizable( className, (Externalizable) source );
          return;
      }

      if( fieldCache.get( c ) == null )
      {
        ArrayList fields = new ArrayList();

        while( !c.getName().equals( Object.class.getName() ) )
        {
          if( !(source instanceof ProxyMarker) && introspectionAvailable )
          {
            // When introspect returns 0, collectFields also reads the fields declared by this
            // class.
            int status = BeanIntrospector.introspect( c, source, map, fields, true );

            if( status == 0 )
            {
              map = collectFields( c, source, className, map, fields );
            }
          }
          else
            map = collectFields( c, source, className, map, fields );

          c = c.getSuperclass();

          // The walk stops before Object and before any superclass whose name has an enabled
          // category in the registry, so neither is read.
          if( WriterRegistry.isCategoryEnabled( c.getName() ) )
            break;
        }

        // The list is stored under source.getClass() because c now points at a superclass.
        fieldCache.put( source.getClass(), fields );
      }
      else
      {
        ArrayList fields = (ArrayList) fieldCache.get( c );
        map = readCachedFields( fields, source );
      }

      writer.beginMessage().writeTypedObject( className, map );
  }
}
