package app.protocol;

import adapter.TypeAdapter;

/**
 * An AMF packet header: name, must-understand flag and value.
 */
public class NamedValue
{
  private String name;
  private boolean flag;
  private TypeAdapter value;

  public NamedValue( String name, boolean flag, TypeAdapter value )
  {
    this.name = name;
    this.flag = flag;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public boolean getFlag()
  {
    return flag;
  }

  public TypeAdapter getValue()
  {
    return value;
  }
}
