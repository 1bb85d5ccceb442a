package app.data;

import app.annotations.PropertyAlias;

/**
 * A remoting request: destination, operation and source, with the arguments as body.
 */
public class NamedNode extends BaseNode
{
  @PropertyAlias( property = "destination" )
  public String label;

  @PropertyAlias( property = "source" )
  public String text;

  @PropertyAlias( property = "operation" )
  public String key;
}
