package app.serial;

import welmeto.message.MessageBody;

class BodyWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      MessageBody msg = (MessageBody) obj;
      // A request body writes its target URI before its response URI, then its length; otherwise
      // the response URI comes before the target URI and -1 replaces the length.
      if( msg.isRequest() )
      {
          writer.writeString( msg.getTargetUri() );
          writer.writeString(msg.getResponseUri());
          writer.writeInteger(msg.getLength());
      }
      else
      {
          writer.writeString(msg.getResponseUri());
          writer.writeString(msg.getTargetUri());
          writer.writeInteger(-1);
      }
      writer.endHeader();
      writer.writeNullObject();
      WriterRegistry.writeObject( msg.getValue(), writer );
      writer.endObject();
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }

}
