/*
 * Collects a class's readable properties into a list and records their current values from a
 * sample object in a name-to-value map. introspectClass reads excluded names from the class's
 * annotations, then runs one getter pass, using java.beans.Introspector when its classes load and
 * otherwise scanning get and is methods. It can then run a pass over public fields. Getters go
 * into the list as PropertyInfo entries and fields as Field objects. Both passes share the map,
 * and a name already in it is skipped, so with a sample object the first pass to record a name
 * keeps it.
 */
package app.support;

import app.annotations.PropertyAlias;
import app.annotations.ExcludeProperties;
import app.annotations.ExcludeProperty;
import app.log.Log2;
import app.log.LogLevels;
import app.serial.WriterRegistry;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class BeanIntrospector
  {
  // Shared empty args array
  private static Object[] NO_ARGS = new Object[0];

  /**
   * Scans only the given class, not its superclasses.
   */
  public static int introspect(Class clazz, Object obj, HashMap typeMap, ArrayList out, boolean scanFields)
  {
    return introspectClass(clazz, obj, typeMap, out, scanFields, false);
  }

  public static int introspectClass(Class clazz, Object obj, HashMap typeMap, ArrayList out, boolean scanFields, boolean scanSuper)
  {
    long level = LogLevels.introspection;
    if (Log2.isEnabled(level)) Log2.log(level, "introspecting class " + clazz.getName());

    // Collect property names to skip from @ExcludeProperty/@ExcludeProperties annotations
    Set skipNames = new HashSet();
    Annotation[] annotations = clazz.getAnnotations();

    for (int i = 0; i < annotations.length; i++)
    {
      if (annotations[ i ] instanceof ExcludeProperty)
        skipNames.add(((ExcludeProperty) annotations[ i ]).propertyName());
      else if (annotations[ i ] instanceof ExcludeProperties)
        skipNames.addAll(Arrays.asList(((ExcludeProperties) annotations[ i ]).propertyNames()));
    }

    int count;

    // Exactly one getter strategy runs per call; fields are added on top of whichever one ran.
    if (hasBeanIntrospector())
    {
      count = PropertyIntrospector.collect(obj, clazz, skipNames, typeMap, out, scanSuper);
    }
    else
    {
      count = MethodIntrospector.collect(obj, clazz, skipNames, typeMap, out, scanSuper);
    }

    if (scanFields)
      count += FieldIntrospector.collect(obj, clazz, skipNames, typeMap, out, scanSuper);

    // The number of entries this call appended, not the size of out, which may already hold
    // entries.
    return count;
  }

  /**
   * With no sample object, every property is accepted without a check, even one in skipNames, and
   * nothing is recorded. Otherwise the getter is invoked before skipNames is consulted, so it runs
   * even for a skipped name. A non-null value whose declared type has an enabled WriterRegistry
   * category is rejected. Any exception, including one thrown by the getter itself, rejects the
   * property silently.
   */
  private static boolean acceptsProperty(Object object, Method method, Class propertyClass, Set skipNames, String propertyName, HashMap typeMap)
  {
    try
    {
      if (object == null)
        return true;

      method.setAccessible(true);

      Object value = method.invoke(object, NO_ARGS);

      if (value != null && WriterRegistry.isCategoryEnabled(propertyClass.getName()))
        return false;

      if (skipNames.contains(propertyName))
        return false;

      if (value == null)
        Number.class.isAssignableFrom(method.getReturnType());

      // Null values are stored as well, so a getter that returns null still claims its name.
      if (typeMap != null)
        typeMap.put(propertyName, value);

      return true;
    }
    catch (Throwable t)
    {
      return false;
    }
  }

  private static Method[] publicMethodsOf(Class clazz)
  {
    // Inherited methods are set to null rather than removed, so the array keeps its length and
    // callers must skip the null entries.
    Method[] methods = clazz.getMethods();

    for (int i = 0; i < methods.length; i++)
    {
      if (!methods[i].getDeclaringClass().equals(clazz))
        methods[ i ] = null;
    }

    return methods;
  }

  /**
   * Lowercases only the first character: "Name" becomes "name", "X" becomes "x", and null or ""
   * comes back unchanged.
   */
  public static String decapitalize(String str)
  {
    if (str == null || str.length() == 0)
      return str;

    // Leave names starting with two capitals unchanged
    if (str.length() > 1 && Character.isUpperCase(str.charAt(1)) && Character.isUpperCase(str.charAt(0)))
      return str;

    char[] chars = str.toCharArray();
    chars[0] = Character.toLowerCase(chars[0]);

    return new String(chars);
  }

  /**
   * The name a field is written and read under: its @PropertyAlias, else its own name.
   */
  public static String propertyName(Field field)
  {
    PropertyAlias alias = field.getAnnotation(PropertyAlias.class);

    return alias != null ? alias.property() : field.getName();
  }

  /**
   * Any failure counts as absence, not just ClassNotFoundException. The probe is repeated on each
   * introspectClass call.
   */
  private static boolean hasBeanIntrospector()
  {
    try
    {
      Class.forName("java.beans.BeanInfo");
      Class.forName("java.beans.Introspector");

      return true;
    }
    catch (Throwable t)
    {
    }

    return false;
  }

  /**
   * Discovers properties through java.beans.Introspector.
   */
  private abstract static class PropertyIntrospector
  {
    /**
     * getBeanInfo also reports inherited properties, so with scanSuper a property reappears at
     * each level; when a sample object fills typeMap, the check on that map drops the repeats. An
     * IntrospectionException returns 0, but entries already appended to out stay there.
     */
    public static int collect(Object obj, Class clazz, Set skipNames, HashMap typeMap, ArrayList out, boolean scanSuper)
    {
      int count = 0;
      Class currentClass = clazz;

      while (!currentClass.equals(Object.class))
      {
        try
        {
          BeanInfo bi = Introspector.getBeanInfo(currentClass);
          PropertyDescriptor[] pds = bi.getPropertyDescriptors();

          for (int i = 0; i < pds.length; i++)
          {
            if (pds[ i ] instanceof IndexedPropertyDescriptor)
              continue;

            // Skip "Class" property descriptor for Class type
            if (!pds[ i ].getName().equals("class") || pds[ i ].getPropertyType() != Class.class)
            {
              String propertyName = pds[i].getName();

              Method method = pds[i].getReadMethod();
              // A write-only property has no getter and is skipped.
              if (method == null)
                continue;

              // Check for @PropertyAlias on getter
              if (method.isAnnotationPresent(PropertyAlias.class))
              {
                PropertyAlias alias = method.getAnnotation(PropertyAlias.class);
                propertyName = alias.property();
              }
              else
              {
                // Check for @PropertyAlias on setter as alternative
                method = pds[i].getWriteMethod();
                if (method != null && method.isAnnotationPresent(PropertyAlias.class))
                {
                  PropertyAlias alias = method.getAnnotation(PropertyAlias.class);
                  propertyName = alias.property();
                }

                // restore the getter
                method = pds[i].getReadMethod();
              }

              // The alias, if any, is the name used for this check, for skipNames and as the map
              // key.
              if (typeMap != null && typeMap.containsKey(propertyName))
                continue;

              if (!acceptsProperty(obj, method, pds[ i ].getPropertyType(), skipNames, propertyName, typeMap))
                continue;

              PropertyInfo property = new PropertyInfo();
              property.name = propertyName;
              property.readMethod = method;
              out.add(property);
              count++;
            }
          }
        }
        catch (IntrospectionException e)
        {
          return 0;
        }

        if (!scanSuper)
          break;

        currentClass = currentClass.getSuperclass();
      }

      return count;
    }
  }

  /**
   * Fallback: discovers properties via get- and is- methods declared by each class.
   * Skips static methods.
   */
  private abstract static class MethodIntrospector
  {
    /**
     * The same walk as PropertyIntrospector, but only over public methods declared at each level.
     * A zero-argument method qualifies if its name starts with get, or if it starts with is and it
     * returns primitive boolean; an is method returning Boolean is not a property.
     */
    public static int collect(Object obj, Class clazz, Set skipNames, HashMap typeMap, ArrayList out, boolean scanSuper)
    {
      int count = 0;
      Class currentClass = clazz;

      while (!currentClass.equals(Object.class))
      {
        Method[] methods = publicMethodsOf(currentClass);

        for (int i = 0; i < methods.length; i++)
        {
          Method method = methods[ i ];

          if ((method == null) || Modifier.isStatic(method.getModifiers()))
            continue;

          String methodName = method.getName();
          Class[] paramTypes = method.getParameterTypes();
          Class returnType = method.getReturnType();
          int paramCount = paramTypes.length;

          if ((methodName.length() > 3) || (methodName.startsWith("is")))
          {
            if (paramCount == 0)
            {
              // An exception while examining one method skips only that method.
              try
              {
                String nameStr;

                if (methodName.startsWith("get"))
                {
                  nameStr = decapitalize(methodName.substring(3));
                }
                else
                {
                  if ((returnType == boolean.class) && methodName.startsWith("is"))
                  {
                    nameStr = decapitalize(methodName.substring(2));
                  }
                  else
                  {
                    nameStr = null;
                    method = null;
                  }
                }

                if (nameStr != null)
                {
                  Method matchingSetter = null;
                  String propertyName = nameStr;

                  if (method.isAnnotationPresent(PropertyAlias.class))
                  {
                    PropertyAlias propAlias = method.getAnnotation(PropertyAlias.class);
                    propertyName = propAlias.property();
                  }
                  else
                  {
                    // nameStr is already decapitalized, so getName produces "setname"; the
                    // case-insensitive match below still finds setName. Only a one-argument setter
                    // declared in the same class counts.
                    String setterName = "set" + nameStr;

                    for (int j = 0; j < methods.length; j++)
                    {
                      Method setter = methods[j];

                      if (setter == null)
                        continue;

                      if (setter.getName().equalsIgnoreCase(setterName) && setter.getParameterTypes().length == 1)
                      {
                        matchingSetter = setter;
                        break;
                      }
                    }

                    if (matchingSetter != null && matchingSetter.isAnnotationPresent(PropertyAlias.class))
                    {
                      PropertyAlias propAlias = matchingSetter.getAnnotation(PropertyAlias.class);
                      propertyName = propAlias.property();
                    }
                  }

                  if (typeMap != null && typeMap.containsKey(propertyName))
                    continue;

                  if (!acceptsProperty(obj, method, method.getReturnType(), skipNames, propertyName, typeMap))
                    continue;

                  PropertyInfo property = new PropertyInfo();
                  property.name = propertyName;
                  property.readMethod = method;
                  out.add(property);
                  count++;
                }
              }
              catch (Exception e)
              {
              }
            }
          }
        }

        if (!scanSuper)
          break;

        currentClass = currentClass.getSuperclass();
      }

      return count;
    }
  }

  /**
   * Discovers properties from declared fields.
   */
  private abstract static class FieldIntrospector
  {
    /**
     * Unlike the getter walks, this loop moves to the superclass in its own header; with scanSuper
     * it reaches every class below Object. skipNames and existing map names are checked before any
     * value is read. A field that cannot be read is skipped, and a field is still added when there
     * is no sample object.
     */
    public static int collect(Object obj, Class clazz, Set skipNames, HashMap typeMap, ArrayList out, boolean scanSuper)
    {
      int count = 0;

      for (Class currentClass = clazz; !currentClass.equals(Object.class); currentClass = currentClass.getSuperclass())
      {
        Field[] fields = currentClass.getDeclaredFields();

        for (int i = 0; i < fields.length; i++)
        {
          int modifiers = fields[ i ].getModifiers();

          // Public instance fields only, under their @PropertyAlias name where one is given
          if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
            continue;

          String propertyName = propertyName(fields[ i ]);

          if (skipNames.contains(propertyName) || (typeMap != null && typeMap.containsKey(propertyName)))
            continue;

          try
          {
            Object value = obj == null ? null : fields[ i ].get(obj);

            if (value != null && WriterRegistry.isCategoryEnabled(fields[ i ].getType().getName()))
              continue;

            // Values, null included, are recorded only when a sample object is given.
            if (typeMap != null && obj != null)
              typeMap.put(propertyName, value);
          }
          catch (IllegalAccessException e)
          {
            continue;
          }

          out.add(fields[ i ]);
          count++;
        }

        if (!scanSuper)
          break;
      }

      return count;
    }
  }


}
