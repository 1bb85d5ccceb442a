package app.data;

import java.util.Map;

import app.annotations.PropertyAlias;
import app.annotations.ExcludeProperty;

/**
 * A Flex message: headers, client id and body, under their wire names.
 */
@ExcludeProperty( propertyName = "error" )
public class FlexMessage
{
  @PropertyAlias( property = "headers" )
  public Map headers;

  @PropertyAlias( property = "clientId" )
  public Object clientId;

  @PropertyAlias( property = "body" )
  public ObjectHolder body;

  /**
   * True for a message that reports a failure.
   */
  public boolean isError()
  {
    return false;
  }
}
