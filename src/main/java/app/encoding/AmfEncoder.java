/*
 * Turns a Message into bytes: encode picks this writer or AmfxEncoder, and WriterRegistry walks
 * the message calling the writer methods back. Envelope methods write big-endian AMF0 fields (u16
 * counts, u32 lengths, short strings). Value methods write AMF3 markers, with the 0x11 switch byte
 * only while depth is 0. Containers raise depth, so nested values skip the switch, and their end
 * calls lower it again. flush, getContext and writeObject copy a stretch of the buffer and append
 * it again later.
 */
package app.encoding;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import app.errors.SerializationException;
import app.serial.BaseWriter;
import app.serial.ContextWriter;
import app.serial.CustomWriter;
import app.serial.Serializer;
import app.serial.WriterRegistry;
import welmeto.message.Message;

/**
 * Writes an AMF packet: the envelope (version, headers, bodies) in AMF0, each header and body
 * value switched to AMF3. Values are written inline, without reference tables.
 */
public class AmfEncoder extends BaseWriter implements ContextWriter, CustomWriter
{
  /** encoding id of binary AMF, as AmfFormat gives it */
  public static final int AMF = 1;
  /** encoding id of AMFX (XML), as XmlFormat gives it */
  public static final int AMFX = 4;
  /**
   * The AMF0 marker that says an AMF3 value follows.
   */
  private static final int AMF3_SWITCH = 0x11;

  /**
   * The whole packet; protected so AmfxEncoder writes its text into the same buffer.
   */
  protected final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private final HashMap writers = new HashMap();
  /** nesting of AMF3 containers; 0 between envelope fields */
  private int depth;
  /**
   * Buffer size recorded by flush; getContext copies from here to the end.
   */
  private int mark;

  /**
   * Only ids 1 and 4 are accepted; any other id, such as 3, throws SerializationException before
   * anything is written.
   */
  public static byte[] encode( Message message, int encodingId )
  {
    if( encodingId != AMF && encodingId != AMFX )
      throw new SerializationException( "unsupported encoding id " + encodingId );

    AmfEncoder encoder = encodingId == AMFX ? new AmfxEncoder() : new AmfEncoder();
    WriterRegistry.writeObject( message, encoder );
    return encoder.bytes.toByteArray();
  }

  /**
   * Two bytes, high first; write(int) keeps only the low 8 bits, so 0x1234 gives 0x12 0x34.
   */
  private void u16( int value )
  {
    bytes.write( value >>> 8 );
    bytes.write( value );
  }

  /**
   * AMF3 U29: up to three bytes of 7 bits with the 0x80 continuation bit, and a fourth byte of 8
   * bits. For 300, the code writes (300 >>> 7) | 0x80 = 0x82, then 300 & 0x7F = 0x2C.
   */
  private void u29( int value )
  {
    // Only 29 bits fit the format, so higher bits are dropped.
    value &= 0x1FFFFFFF;

    if( value >= 0x200000 )
    {
      bytes.write( (value >>> 22) | 0x80 );
      bytes.write( (value >>> 15) | 0x80 );
      bytes.write( (value >>> 8) | 0x80 );
      bytes.write( value );
      return;
    }

    if( value >= 0x4000 )
      bytes.write( (value >>> 14) | 0x80 );
    if( value >= 0x80 )
      bytes.write( (value >>> 7) | 0x80 );
    bytes.write( value & 0x7F );
  }

  private void utf8( String value )
  {
    byte[] data = value.getBytes( StandardCharsets.UTF_8 );
    // The low bit 1 marks an inline string rather than a reference: "hi" gives 0x05 'h' 'i', and
    // "" a single 0x01.
    u29( (data.length << 1) | 1 );
    bytes.write( data, 0, data.length );
  }

  private void f64( double value )
  {
    // The IEEE 754 bits as eight big-endian bytes, through two writeInteger calls.
    long bits = Double.doubleToLongBits( value );
    writeInteger( (int) (bits >>> 32) );
    writeInteger( (int) bits );
  }

  /** The AMF3 type marker, after the switch marker when the value stands in the envelope. */
  private void marker( int type )
  {
    // Depth 0 means the value is a header or body value inside the AMF0 envelope.
    if( depth == 0 )
      bytes.write( AMF3_SWITCH );

    bytes.write( type );
  }

  // ValueWriter: envelope fields

  public void writeMessageHeader( Message msgObj )
  {
    // Each packet starts at envelope level.
    depth = 0;
  }

  public void writeFloat( float value )
  {
    // The version as an unsigned 16-bit number, fraction dropped: 3.0f gives 0x00 0x03.
    u16( (int) value );
  }

  public void writeIntHeader( int count )
  {
    u16( count );
  }

  public void writeString( String value )
  {
    byte[] data = value.getBytes( StandardCharsets.UTF_8 );
    // AMF0 string: a 16-bit byte length, then the UTF-8 bytes.
    u16( data.length );
    bytes.write( data, 0, data.length );
  }

  public void writeBooleanValue( boolean value )
  {
    // A header's mustUnderstand flag as one byte.
    bytes.write( value ? 1 : 0 );
  }

  public void writeInteger( int value )
  {
    // Four bytes, high half first: 0x01020304 gives 01 02 03 04.
    u16( value >>> 16 );
    u16( value & 0xFFFF );
  }

  // Binary AMF marks none of these boundaries.

  public void endHeader()
  {
  }

  public void writeNullObject()
  {
  }

  public void endObject()
  {
  }

  public void endMessage()
  {
  }

  public void beginTyped( String name, int version )
  {
  }

  public void endNetService()
  {
  }

  public void beginEntry()
  {
  }

  public void endEntry()
  {
  }

  // ValueWriter: values

  public void writeNull()
  {
    marker( 0x01 );
  }

  public void writeBoolean( boolean value )
  {
    marker( value ? 0x03 : 0x02 );
  }

  public void writeDouble( double value )
  {
    marker( 0x05 );
    f64( value );
  }

  public void writeStringValue( String value )
  {
    marker( 0x06 );
    utf8( value );
  }

  /** a date, as milliseconds since the epoch */
  public void writeDate( long value )
  {
    marker( 0x08 );
    // 1 marks an inline date; the milliseconds follow as a double.
    u29( 1 );
    f64( value );
  }

  public void writeArrayHeader( int length )
  {
    marker( 0x09 );
    // The dense count with the inline bit (length 3 gives 7), then "" for an empty associative
    // part. endArray must follow to restore depth.
    u29( (length << 1) | 1 );
    utf8( "" );
    depth++;
  }

  public void endArray()
  {
    depth--;
  }

  /** an associative array: keys and values follow, then endMap */
  public void beginMap()
  {
    marker( 0x09 );
    // Dense count 0; keys and values follow, and endMap writes the "" terminator.
    u29( 1 );
    depth++;
  }

  public void writeKey( String key )
  {
    // Keys carry no type marker, only the inline string.
    utf8( key );
  }

  public void endMap()
  {
    utf8( "" );
    depth--;
  }

  public void writeXml( Document doc )
  {
    try
    {
      StringWriter text = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform( new DOMSource( doc ), new StreamResult( text ) );
      // The marker is written only after the transform succeeded, so a failing document adds no
      // bytes.
      marker( 0x0B );
      utf8( text.toString() );
    }
    catch( Exception e )
    {
      throw new SerializationException( "cannot write XML document: " + e.getMessage() );
    }
  }

  public ContextWriter beginMessage()
  {
    return this;
  }

  public CustomWriter beginCustom()
  {
    return this;
  }

  // ContextWriter

  public void writeTypedObject( String className, Map properties )
  {
    boolean anonymous = className == null || className.length() == 0;
    // Names are copied once, so the traits order matches the order in which values are written.
    ArrayList names = new ArrayList( properties.keySet() );

    // Typed objects list their members in the traits; anonymous ones are dynamic.
    marker( 0x0A );
    // 0x0B means an inline, dynamic object with no sealed members. A typed object gets (count <<
    // 4) | 0x03, a sealed member count with inline traits: two properties give 0x23.
    u29( anonymous ? 0x0B : (names.size() << 4) | 0x03 );
    utf8( anonymous ? "" : className );

    if( !anonymous )
      for( int i = 0; i < names.size(); i++ )
        utf8( String.valueOf( names.get( i ) ) );

    depth++;

    for( int i = 0; i < names.size(); i++ )
    {
      // Dynamic members write each name just before its value; the "" after the loop ends the
      // list.
      if( anonymous )
        utf8( String.valueOf( names.get( i ) ) );

      WriterRegistry.writeObject( properties.get( names.get( i ) ), this );
    }

    depth--;

    if( anonymous )
      utf8( "" );
  }

  public void writeExternalizable( String className, Externalizable object )
  {
    marker( 0x0A );
    // 0x07 marks inline traits of an externalizable class. What writeExternal writes follows the
    // class name directly.
    u29( 0x07 );
    utf8( className );
    depth++;

    try
    {
      object.writeExternal( new ExternalOutput() );
    }
    catch( IOException e )
    {
      throw new SerializationException( "cannot write " + className + ": " + e.getMessage() );
    }

    depth--;
  }

  /** Raw data goes straight into the packet; objects are written as AMF3 values. */
  private class ExternalOutput extends DataOutputStream implements ObjectOutput
  {
    ExternalOutput()
    {
      // DataOutputStream writes big-endian straight into the packet buffer.
      super( bytes );
    }

    public void writeObject( Object obj )
    {
      // Nested objects go back through WriterRegistry while depth is above 0, so they get no
      // switch byte.
      WriterRegistry.writeObject( obj, AmfEncoder.this );
    }
  }

  // ValueWriter: writer cache and captured output

  public void registerWriter( Class cls, Serializer writer )
  {
    // A class-to-writer cache. findWriter and getWriter are the same lookup, giving null for a
    // class never registered.
    writers.put( cls, writer );
  }

  public boolean isRegistered( Class target )
  {
    return writers.containsKey( target );
  }

  public Serializer findWriter( Class target )
  {
    return (Serializer) writers.get( target );
  }

  public Serializer getWriter( Class target )
  {
    return (Serializer) writers.get( target );
  }

  /** Starts capturing: getContext returns what is written from here on. */
  public void flush()
  {
    mark = bytes.size();
  }

  public Object getContext()
  {
    byte[] all = bytes.toByteArray();
    // The bytes are copied, not removed: with mark 10 and size 25, 15 bytes are returned and stay
    // in the buffer.
    byte[] captured = new byte[ all.length - mark ];
    System.arraycopy( all, mark, captured, 0, captured.length );
    return captured;
  }

  /** Writes output captured earlier through getContext. */
  public void writeObject( Object context )
  {
    // Only accepts the byte array that getContext returned; any other object fails the cast.
    byte[] captured = (byte[]) context;
    bytes.write( captured, 0, captured.length );
  }
}
