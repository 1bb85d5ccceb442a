package app.data;

/**
 * The reply to a failed call.
 */
public class ErrorMessage extends AcknowledgeMessage
{
  public String faultCode;
  public String faultString;
  public String faultDetail;

  @Override
  public boolean isError()
  {
    return true;
  }
}
