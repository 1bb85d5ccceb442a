package welmeto.message;

import app.protocol.NamedValue;

/**
 * An AMF packet: version, headers and bodies. The reply bodies and headers stay empty on the client.
 */
public class Message
{
  private float version;
  private NamedValue[] headers;
  private MessageBody[] bodies;
  private NamedValue[] replyHeaders = new NamedValue[ 0 ];
  private MessageBody[] replyBodies = new MessageBody[ 0 ];

  public Message( float version, NamedValue[] headers, MessageBody[] bodies )
  {
    this.version = version;
    this.headers = headers == null ? new NamedValue[ 0 ] : headers;
    this.bodies = bodies;
  }

  /** bodies of the packet */
  public MessageBody[] getBodies()
  {
    return bodies;
  }

  /** values of the bodies, in body order */
  public Object getBodyValues()
  {
    Object[] values = new Object[ bodies.length ];

    for( int i = 0; i < bodies.length; i++ )
      values[ i ] = bodies[ i ].getValue();

    return values;
  }

  /** headers of the packet */
  public NamedValue[] getHeaders()
  {
    return headers;
  }

  public MessageBody[] getReplyBodies()
  {
    return replyBodies;
  }

  public NamedValue[] getReplyHeaders()
  {
    return replyHeaders;
  }

  public float getVersion()
  {
    return version;
  }

  /** sets the value of each body, in body order */
  public void setBodyValues( Object[] values )
  {
    for( int i = 0; i < bodies.length && i < values.length; i++ )
      bodies[ i ].value = values[ i ];
  }
}
