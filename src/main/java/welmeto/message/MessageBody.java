package welmeto.message;

import adapter.TypeAdapter;

/**
 * One body of an AMF packet: target URI, response URI, byte length (-1 when unknown) and value.
 */
public class MessageBody
{
  private String targetUri;
  private String responseUri;
  private int length;
  Object value;
  private boolean request;

  public MessageBody( String targetUri, String responseUri, int length, TypeAdapter value )
  {
    this.targetUri = targetUri;
    this.responseUri = responseUri;
    this.length = length;
    this.value = value;
  }

  /** response URI */
  public String getResponseUri()
  {
    return responseUri;
  }

  /** target URI */
  public String getTargetUri()
  {
    return targetUri;
  }

  /** length as read, -1 when unknown */
  public int getLength()
  {
    return length;
  }

  /** value: a TypeAdapter when read, or the object set through Message.setBodyValues */
  public Object getValue()
  {
    return value;
  }

  /** marks the body as a request body, written with its own length */
  public void setRequest( boolean request )
  {
    this.request = request;
  }

  public boolean isRequest()
  {
    return request;
  }
}
