/*
 * Output contract the serializers write through: primitive and string values; begin and end
 * markers for messages, maps, arrays and typed sections; and lookup and registration of per-class
 * serializers.
 */
package app.serial;

import org.w3c.dom.Document;

import welmeto.message.Message;

public interface ValueWriter
{
  void writeFloat(float value);

  void writeMessageHeader(Message msgObj);

  void writeDouble(double value);

  Object getContext();

  void writeStringValue(String value);

  void writeString(String value);

  void beginEntry();

  void endMap();

  CustomWriter beginCustom();

  void writeKey(String key);

  void endNetService();

  void writeNullObject();

  void writeXml(Document doc);

  void flush();

  void registerWriter(Class cls, Serializer writer);

  void endEntry();

  void endArray();

  void writeObject(Object obj);

  void writeIntHeader(int count);

  Serializer findWriter(Class target);

  void writeDate(long value);

  Serializer getWriter(Class target);

  /**
   * Returns the ContextWriter through which the map and object writers write typed and
   * externalizable objects.
   */
  ContextWriter beginMessage();

  void beginMap();

  void endMessage();

  void endObject();

  void writeBoolean(boolean value);

  boolean isRegistered(Class target);

  void writeBooleanValue(boolean value);

  void writeArrayHeader(int value);

  void endHeader();

  void writeInteger(int value);

  void writeNull();

  void beginTyped(String name, int version);
}
