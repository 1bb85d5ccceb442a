/*
 * Filters synthetic bridge methods out of a reflected method list. removeBridgeMethods keeps every
 * method except the synthetic ones that isBridgeOverride matches against a method of a
 * parameterized generic interface or superclass. hasMatchingMethod does the comparison by name,
 * exact parameter classes and return class.
 */
package app.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BridgeMethods
{
  public static Method[] removeBridgeMethods(Class type, Method[] methods)
  {
    // Zero or one method is returned as the same array, without checking.
    if (methods.length <= 1) {
      return methods;
    }
    
    List<Method> list = new ArrayList<Method>(Arrays.asList(methods));
    for (Method method : methods) {
      if (isBridgeOverride(type, method))
        list.remove(method);
    }
    return list.toArray(new Method[list.size()]);
  }

  /**
   * Parameter classes are compared by identity, so Object and String differ; for example a
   * synthetic compareTo(Object) returning int matches Comparable's compareTo(Object).
   */
  public static boolean hasMatchingMethod(Method[] methods, Method target, Class[] types)
  {
    boolean found = false;
    for (Method method : methods)
    {
      if (method.getName().equals(target.getName()))
      {
        Class[] params = method.getParameterTypes();
        if (params.length == types.length)
        {
          if (params.length != 0)
          {
            int i = 0;
            for (; i < types.length; ++i)
            {
              if (params[i] != types[i])
              {
                break;
              }
            }
            // Only a method whose parameters all match counts.
            if (i == types.length)
              found = true;
            
          } else {
            found = true;
          }
          if (found && (method.getReturnType() == target.getReturnType()))
            break;
          // A method that differs in a parameter or in its return type is no match.
          found = false;
        }
      }
     
    }
    return found;
  }

  public static boolean isBridgeOverride(Class type, Method method)
  {
    // Non-synthetic methods are never treated as bridges.
    if (!method.isSynthetic()) return false;

    Class[] params = method.getParameterTypes();
    Type[] typeList = type.getGenericInterfaces();
    if (typeList != null)
    {
      for (Type item : typeList)
      {
        // Plain, non-generic interfaces are skipped; for each generic interface, all its public
        // methods are searched, inherited ones included.
        if (!(item instanceof ParameterizedType)) {
          continue;
        }
        Class iface = TypeUtils.getRawClass(item);
        if ((iface != null) && (hasMatchingMethod(iface.getMethods(), method, params))) {
          return true;
        }
      }
    }

    Type superType = type.getGenericSuperclass();
    // For the superclass, only its own declared methods of any access are checked, not those of
    // its ancestors.
    if ((superType instanceof ParameterizedType))
    {
      Class parent = TypeUtils.getRawClass(superType);
      if ((parent != null) && (hasMatchingMethod(parent.getDeclaredMethods(), method, params))) {
        return true;
      }
    }
    return false;
  }
}
