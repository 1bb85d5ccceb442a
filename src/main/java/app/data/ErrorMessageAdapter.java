package app.data;

/**
 * The reply to a failed call.
 */
public class ErrorMessageAdapter extends SimpleNode
{
  public String faultCode;
  public String faultString;
  public String faultDetail;

  @Override
  public boolean isAtomic()
  {
    return true;
  }
}
