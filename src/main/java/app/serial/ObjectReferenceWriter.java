package app.serial;

import app.protocol.NamedValue;

class ObjectReferenceWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      NamedValue ref = (NamedValue) obj;
      writer.writeString(ref.getName());
      writer.writeBooleanValue(ref.getFlag());
      // A fixed -1 always fills the integer slot between the flag and the value.
      writer.writeInteger( -1 );
      WriterRegistry.writeObject( ref.getValue(), writer );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }

}
