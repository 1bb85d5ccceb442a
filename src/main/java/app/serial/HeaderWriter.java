/*
 * Writes a named header as its name, its flag, a length of -1 and then its value through the
 * writer registry, in that order.
 */
package app.serial;

import app.protocol.NamedValue;

class HeaderWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      NamedValue header = (NamedValue) obj;
      writer.writeString(header.getName());
      writer.writeBooleanValue(header.getFlag());
      writer.writeInteger( -1 );
      WriterRegistry.writeObject( header.getValue(), writer );
  }

  @Override
  public boolean isReferenceableType()
  {
    return false;
  }

}
