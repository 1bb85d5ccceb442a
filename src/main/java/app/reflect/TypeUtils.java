/*
 * Resolves reflection Types to Class objects. getRawClass unwraps classes, parameterized types and
 * generic arrays, and getBoundClasses gathers a type variable's bounds, expanding bounds that are
 * themselves type variables.
 */
package app.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;

public abstract class TypeUtils
{
  public static List<Class<?>> getBoundClasses(TypeVariable type)
  {
    List list = new ArrayList();
    for (Type bound : type.getBounds()) {
      // For example, <T extends U & Runnable> with <U extends Number> yields [Number, Runnable].
      if ((bound instanceof TypeVariable)) {
        list.addAll(getBoundClasses((TypeVariable)bound));
      } else {
        // Bounds with no raw class, such as a generic array of a type variable, are left out.
        Class cls = getRawClass(bound);
        if (cls != null) {
          list.add(cls);
        }
      }
    }
    return list;
  }

  public static Class getRawClass(Type type)
  {
    if ((type instanceof Class)) {
      return (Class)type;
    }
    if ((type instanceof ParameterizedType)) {
      return getRawClass(((ParameterizedType)type).getRawType());
    }
    // List<String>[] becomes List[].class; an array of a type variable yields null because its
    // component has no raw class.
    if ((type instanceof GenericArrayType)) {
      Class componentClass = getRawClass(((GenericArrayType)type).getGenericComponentType());
      if (componentClass != null){
        return Array.newInstance(componentClass, 0).getClass();
      }
    }
    
    // Type variables and wildcards end here with null.
    return null;
  }
}
