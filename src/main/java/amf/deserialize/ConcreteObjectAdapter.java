package amf.deserialize;

import adapter.TypeAdapter;
import java.lang.reflect.Type;

/**
 * ConcreteObjectAdapter provides the implementation of the TypeAdapter
 * interface for concrete objects.
 */
public class ConcreteObjectAdapter implements TypeAdapter
{
  /**
   * Object is the concrete object
   */
  private Object object;

  /**
   * ConcreteObjectAdapter constructor which stores the concrete object
   * that is to be adapted.
   *
   * @param object concrete object representation
   */
  public ConcreteObjectAdapter(Object object)
  {
    this.object = object;
  }

  /**
   * Adapts the data value (concrete object) to a data type of the given
   * class.
   *
   * @param type Target type to adapt the data value
   * @return Object adapted to the given class
   */
  @Override
  public Object adapt(Type type)
  {
    return object;
  }

  /**
   * Checks if adaptation to the given class is supported.
   * 
   * @param type Target type to check for adaptation support
   * @return True if data value can be adapted to the given class
   */
  @Override
  public boolean canAdaptTo(Type type)
  {
    if (type instanceof Class)
    {
      // get class from type
      Class typeClass = (Class) type;
      
      // check whether the class to inspect is the same as or a superclass of this instance's class
      return typeClass.isAssignableFrom(object.getClass());
    }
    
    // type is not a class
    return false;
  }

  /**
   * adapts the TypeAdapter to its default data type.
   *
   * @return default adapted object
   */
  @Override
  public Object defaultAdapt()
  {
    return this.object;
  }

  /**
   * returns the default type of the adapted data value.
   *
   * @return default type of the adapted data value
   */
  @Override
  public Class getDefaultType()
  {
    return this.object.getClass();
  }

  /**
   * return a description of the AMF type in debugging context
   *
   * @return textual description of the ConcreteObjectAdapter.
   */
  @Override
  public String toString()
  {
    return "Concrete object - " + this.object;
  }
}
