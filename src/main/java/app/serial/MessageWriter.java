package app.serial;

import welmeto.message.Message;
import welmeto.message.MessageBody;

import app.serial.impl.ResponseCache;
import app.log.Log2;
import app.log.LogLevels;
import app.protocol.NamedValue;

class MessageWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      Message msgObj = (Message) obj;
      writer.writeMessageHeader( msgObj );
      writer.writeFloat( msgObj.getVersion() );
      MessageBody[] bodies = msgObj.getReplyBodies();
      NamedValue[] headers = null;

      // With no reply bodies, the request headers and bodies are written, each body marked as a
      // request first; otherwise the reply headers go with the reply bodies.
      if( bodies.length == 0 )
      {
          headers = msgObj.getHeaders();
          bodies = msgObj.getBodies();
          for( int i = 0; i < bodies.length; i++ )
              bodies[i].setRequest( true );
      } // endif
      else
          headers = msgObj.getReplyHeaders();

      // Each count is written before its items, so the headers and bodies must be chosen before
      // this point.
      writer.writeIntHeader( headers.length );
      // Any non-null v3_request session entry bypasses the response cache and writes bodies
      // directly.
      boolean v3 = app.support.ThreadLocals.getSessionTable().get("v3_request") != null;

      for( int i = 0; i < headers.length; i++ )
          WriterRegistry.writeObject( headers[ i ], writer );

      writer.writeIntHeader( bodies.length );
      for( int i = 0; i < bodies.length; i++ )
      {
        if (!v3) {
          // A cache exception is logged and thrown on, since the body's count is already written.
          try { 
            ResponseCache.serveWithCache(bodies[i], writer);
          } 
          catch (Exception ex)
          {
            long errorLevel = LogLevels.exceptionLevel;
            if (Log2.isEnabled(errorLevel))
              Log2.log(errorLevel, "caching exception" + ex.getMessage(), ex);
            throw ex;
          }
        } 
        else
        {
          WriterRegistry.writeObject(bodies[i], writer);
        }
      }

      writer.endMessage();
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }
}
