package welmeto.client;

import app.data.AcknowledgeMessage;
import app.data.AsyncMessage;
import app.data.CommandMessage;
import app.data.ErrorMessage;
import app.data.RemotingMessage;
import app.net.http.HttpEngine;
import app.net.http.IoEngine;
import app.net.http.SerializationMode;
import adapter.TypeRegistry;

import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

public class RemotingClient
{
  /**
   * Static, so every RemotingClient shares this one setting.
   */
  public static SerializationMode serializationMode = SerializationMode.AMF;
  
  private static final Object[] emptyArgs = new Object[0];
  private IoEngine channel;

  private String contextRoot;

  /**
   * Timeout comes before destination here, unlike the four-argument form; contextRoot is left
   * null.
   */
  public RemotingClient(String url, int timeout, String destination )
  {
    this( url, destination, timeout, null );
  }//RemotingClient

  public RemotingClient(String url, String destId, int timeout, String contextRoot )
  {
    this.contextRoot = contextRoot;

    Destination dest = new Destination();
    dest.destinationId = destId;

    channel = IoEngine.create( url, dest );

    // The timeout can be set only after the channel exists, so this must follow create().
    channel.setTimeout( timeout );

  }//RemotingClient

  public void invoke(String objId, String method, Object[] params, Map httpHeaders, Map amfHeaders, Hashtable messageHeaders, Responder responder)
  {
    // Null params become the shared empty array, so the channel never receives null.
    if( params == null)
      params = emptyArgs;

    channel.invoke( objId, method, params,  httpHeaders, amfHeaders, messageHeaders, responder );
  }//invoke

  /**
   * Takes a cookie in Set-Cookie form, e.g. "JSESSIONID=abc", and sends it with the following
   * calls. Only HTTP channels are affected; for any other channel this call does nothing.
   */
  public void setSessionId( String cookie )
  {
    if( channel instanceof HttpEngine )
      ((HttpEngine)channel).setSessionId( cookie );
  }//setSessionId()

  /**
   * Runs once when the class loads, before any client exists. Each type is registered only if
   * nothing maps it yet, so an earlier mapping wins.
   */
  static
  {
    String messageTypeId = "flex.messaging.messages.AcknowledgeMessage";
    if( TypeRegistry.findType( messageTypeId ) == null )
      TypeRegistry.registerType( messageTypeId, AcknowledgeMessage.class );

    messageTypeId = "flex.messaging.messages.RemotingMessage";
    if( TypeRegistry.findType( messageTypeId ) == null )
      TypeRegistry.registerType( messageTypeId, RemotingMessage.class );

    messageTypeId = "flex.messaging.messages.ErrorMessage";
    if( TypeRegistry.findType( messageTypeId ) == null )
      TypeRegistry.registerType( messageTypeId, ErrorMessage.class );

    messageTypeId = "flex.messaging.messages.CommandMessage";
    if( TypeRegistry.findType( messageTypeId ) == null )
      TypeRegistry.registerType( messageTypeId, CommandMessage.class );

    messageTypeId = "flex.messaging.messages.AsyncMessage";
    if( TypeRegistry.findType( messageTypeId ) == null )
      TypeRegistry.registerType( messageTypeId, AsyncMessage.class );
  }//static init

  public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
      channel.setHostnameVerifier(hostnameVerifier);
  }
}
