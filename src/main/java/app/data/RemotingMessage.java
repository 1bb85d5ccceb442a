package app.data;

import app.annotations.PropertyAlias;

/**
 * A remoting request: destination, operation and source, with the arguments as body.
 */
public class RemotingMessage extends FlexMessage
{
  @PropertyAlias( property = "destination" )
  public String destination;

  @PropertyAlias( property = "source" )
  public String source;

  @PropertyAlias( property = "operation" )
  public String operation;
}
