package app.serial;

import welmeto.message.a_2;

class BodyWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      a_2 msg = (a_2) obj;
      // When f() is true, b() comes before a() and c() is written; otherwise a() comes before b()
      // and -1 replaces c().
      if( msg.f() )
      {
          writer.writeString( msg.b() );
          writer.writeString(msg.a());
          writer.writeInteger(msg.c());
      }
      else
      {
          writer.writeString(msg.a());
          writer.writeString(msg.b());
          writer.writeInteger(-1);
      }
      writer.endHeader();
      writer.writeNullObject();
      WriterRegistry.writeObject( msg.d(), writer );
      writer.endObject();
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }

}
