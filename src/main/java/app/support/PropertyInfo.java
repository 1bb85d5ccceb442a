package app.support;

import java.lang.reflect.Method;

/**
 * Holder for introspected property metadata.
 */
public class PropertyInfo
{
  public String name;
  /**
   * The getter used to read the value.
   */
  public Method readMethod;
}
