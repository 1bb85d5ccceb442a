package app.data;

import java.util.Map;

import app.annotations.PropertyAlias;
import app.annotations.PropertyName;

/**
 * A Flex message: headers, client id and body, under their wire names.
 */
@PropertyName( propertyName = "atomic" )
public class BaseNode
{
  @PropertyAlias( property = "headers" )
  public Map table;

  @PropertyAlias( property = "clientId" )
  public Object extra;

  @PropertyAlias( property = "body" )
  public ObjectHolder holder;

  /**
   * True for a message that reports a failure.
   */
  public boolean isAtomic()
  {
    return false;
  }
}
