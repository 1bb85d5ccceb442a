/*
 * Writes a map as a typed object. Bean maps from either Commons library lose their class entry,
 * and a map that names its type under the bean type key is written under that type name. The two
 * library classes are loaded once, when the class loads; either stays null when it cannot be
 * loaded, and its instance check is then skipped.
 */
package app.serial;

import java.util.HashMap;
import java.util.Map;

import app.constants.Constants;
import app.support.ClassResolver;

class BeanMapWriter implements Serializer
{
    private static Class beanMapClass;
    private static Class beanUtilsBeanMap;
    
    
    static
    {
      try
      {
        beanMapClass = ClassResolver.loadClass("org.apache.commons.collections.BeanMap");
      }
      catch (Throwable e)
      {
      }
      
      try
      {
        beanUtilsBeanMap = ClassResolver.loadClass("org.apache.commons.beanutils.BeanMap");
      }
      catch ( Throwable e )
      {
      }
    }

    @Override
    public void write(Object value, ValueWriter writer)
    {
      HashMap beanMap = null;
      
      // A HashMap argument is changed in place when its class entry is removed; any other map is
      // copied first.
      if (value instanceof HashMap)
        beanMap = (HashMap) value;
      else
        beanMap = new HashMap((Map) value);
      
      if (beanUtilsBeanMap != null && beanUtilsBeanMap.isInstance(value))
        beanMap.remove("class");
      else if (beanMapClass != null && beanMapClass.isInstance(value))
        beanMap.remove("class");
      
      String namedType = (String) beanMap.get(Constants.BEAN_TYPE);

      // A map that names its type is written as an object of that type, without the naming key.
      if (namedType != null)
      {
        beanMap = new HashMap(beanMap);
        beanMap.remove(Constants.BEAN_TYPE);
      }

      writer.beginMessage().writeTypedObject(namedType, beanMap);
    }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
