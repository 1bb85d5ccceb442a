package welmeto.message;

import app.protocol.NamedValue;

/**
 * An AMF packet: version, headers and bodies. The reply part (d, e) stays empty on the client.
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
  public MessageBody[] a()
  {
    return bodies;
  }

  /** values of the bodies, in body order */
  public Object b()
  {
    Object[] values = new Object[ bodies.length ];

    for( int i = 0; i < bodies.length; i++ )
      values[ i ] = bodies[ i ].getValue();

    return values;
  }

  /** headers of the packet */
  public NamedValue[] c()
  {
    return headers;
  }

  public MessageBody[] d()
  {
    return replyBodies;
  }

  public NamedValue[] e()
  {
    return replyHeaders;
  }

  public float f()
  {
    return version;
  }

  /** sets the value of each body, in body order */
  public void g( Object[] values )
  {
    for( int i = 0; i < bodies.length && i < values.length; i++ )
      bodies[ i ].value = values[ i ];
  }
}
