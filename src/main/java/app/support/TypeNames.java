/*
 * Builds readable names for reflected types. A parameterized type becomes its raw name plus its
 * arguments in angle brackets, joined by commas without spaces, and a generic array adds [] to its
 * component's name, recursively. Other kinds, such as wildcards, give null.
 */
package app.support;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class TypeNames
{
  public static String typeName( Type type )
  {
    if( type instanceof ParameterizedType )
    {
      StringBuilder sbuilder = new StringBuilder();
      ParameterizedType ptype = (ParameterizedType) type;
      Type rawType = ptype.getRawType();
      Type[] args = ptype.getActualTypeArguments();

      sbuilder.append( typeName( rawType ) );
      sbuilder.append( "<" );

      // For example, Map<String,List<Integer>> yields
      // java.util.Map<java.lang.String,java.util.List<java.lang.Integer>>.
      for( int i = 0; i < args.length; ++i )
      {
        sbuilder.append( typeName( args[ i ] ) );
        if( i < args.length - 1 )
          sbuilder.append( "," );
      }

      sbuilder.append( ">" );

      return sbuilder.toString();
    }
    else if( type instanceof GenericArrayType )
    {
      return typeName( ( (GenericArrayType) type ).getGenericComponentType() ) + "[]";
    }
    else if( type instanceof Class )
    {
      return ( (Class) type ).getName();
    }

    return null;
  }

  public static boolean isMapType( Class clazz )
  {
    return Map.class.isAssignableFrom( clazz );
  }
}
