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
      MessageBody[] msganswers = msgObj.getReplyBodies();
      NamedValue[] bodies = null;

      // With no reply bodies, the request headers and bodies are written, each body marked as a
      // request first; otherwise the reply headers go with the reply bodies.
      if( msganswers.length == 0 )
      {
          bodies = msgObj.getHeaders();
          msganswers = msgObj.getBodies();
          for( int i = 0; i < msganswers.length; i++ )
              msganswers[i].setRequest( true );
      } // endif
      else
          bodies = msgObj.getReplyHeaders();

      // Each count is written before its items, so the bodies and answers must be chosen before
      // this point.
      writer.writeIntHeader( bodies.length );
      // Any non-null v3_request session entry bypasses the response cache and writes answers
      // directly.
      boolean v3 = app.support.ThreadLocals.getSessionTable().get("v3_request") != null;

      for( int i = 0; i < bodies.length; i++ )
          WriterRegistry.writeObject( bodies[ i ], writer );

      writer.writeIntHeader( msganswers.length );
      for( int i = 0; i < msganswers.length; i++ )
      {
        if (!v3) {
          // A cache exception is logged and thrown on, since the answer's count is already written.
          try { 
            ResponseCache.serveWithCache(msganswers[i], writer);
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
          WriterRegistry.writeObject(msganswers[i], writer);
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
