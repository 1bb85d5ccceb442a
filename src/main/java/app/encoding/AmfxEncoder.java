/*
 * Reuses AmfEncoder's buffer and calls, but writes AMFX XML text in place of binary. headerCounts
 * tells header names from body targets: the first writeIntHeader is the header count and the
 * second the body count. A header's end tag waits in pendingEnd until the next header, the body
 * count or the end of the message. targetWritten and tagOpen track a body start tag that is still
 * being filled with attributes. Value methods write elements and never touch depth, and
 * externalizable objects are refused.
 */
package app.encoding;

import java.io.Externalizable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import app.errors.SerializationException;
import app.serial.WriterRegistry;
import welmeto.message.Message;

/**
 * Writes an AMF packet as AMFX, its XML form: an amfx element holding header and body elements,
 * each with one value element. Values are written inline, without references.
 */
public class AmfxEncoder extends AmfEncoder
{
  /** the end tag that the next header, the body count or the end of the packet closes */
  private String pendingEnd = "";
  /**
   * The body start tag still lacks its closing '>'; set with targetURI and cleared by endHeader.
   */
  private boolean tagOpen;
  /**
   * 1 while headers are written, 2 once the body count has arrived.
   */
  private int headerCounts;
  /**
   * Once true, the next writeString is the responseURI; endObject resets it for the next body.
   */
  private boolean targetWritten;

  private void text( String s )
  {
    byte[] data = s.getBytes( StandardCharsets.UTF_8 );
    bytes.write( data, 0, data.length );
  }

  private static String escape( String s )
  {
    // '&' is replaced first so the entities added after it are not escaped again: "a<b" gives
    // "a&lt;b".
    return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "\r", "&#13;" );
  }

  private void element( String name, String content )
  {
    // Empty content gives a self-closing tag such as <string/>.
    text( content.length() == 0 ? "<" + name + "/>" : "<" + name + ">" + escape( content ) + "</" + name + ">" );
  }

  private void closePending()
  {
    // Writes nothing when no header is open.
    text( pendingEnd );
    pendingEnd = "";
  }

  // envelope

  public void writeMessageHeader( Message msgObj )
  {
    text( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
  }

  public void writeFloat( float value )
  {
    // The version as the ver attribute, fraction dropped.
    text( "<amfx ver=\"" + (int) value + "\" xmlns=\"http://www.macromedia.com/2005/amfx\">" );
  }

  /** first the header count, then the body count; neither is written */
  public void writeIntHeader( int count )
  {
    // The body count closes the last header before any body starts.
    closePending();
    headerCounts++;
  }

  /** a header's name, or a body's target and then response URI */
  public void writeString( String value )
  {
    if( headerCounts == 1 )
    {
      closePending();
      // The start tag stays open for writeBooleanValue, which adds mustUnderstand and the '>'.
      text( "<header name=\"" + escape( value ) + "\"" );
      pendingEnd = "</header>";
    }
    else if( !targetWritten )
    {
      // Left open so the next writeString can add responseURI before endHeader closes it.
      text( "<body targetURI=\"" + escape( value ) + "\"" );
      targetWritten = true;
      tagOpen = true;
    }
    else
      text( " responseURI=\"" + escape( value ) + "\"" );
  }

  public void writeBooleanValue( boolean value )
  {
    // mustUnderstand appears only when true; the '>' is written either way.
    text( (value ? " mustUnderstand=\"true\"" : "") + ">" );
  }

  /** lengths have no place in AMFX */
  public void writeInteger( int value )
  {
  }

  public void endHeader()
  {
    // Only a body tag is open here; header tags are already closed by writeBooleanValue.
    if( tagOpen )
      text( ">" );

    tagOpen = false;
  }

  public void endObject()
  {
    text( "</body>" );
    targetWritten = false;
  }

  public void endMessage()
  {
    // Also closes the last header of a packet that has headers but no bodies.
    closePending();
    text( "</amfx>" );
  }

  // values

  public void writeNull()
  {
    text( "<null/>" );
  }

  public void writeBoolean( boolean value )
  {
    text( value ? "<true/>" : "<false/>" );
  }

  public void writeDouble( double value )
  {
    // String.valueOf text: 1.5 gives <double>1.5</double>.
    element( "double", String.valueOf( value ) );
  }

  public void writeStringValue( String value )
  {
    element( "string", value );
  }

  public void writeDate( long value )
  {
    element( "date", String.valueOf( value ) );
  }

  public void writeArrayHeader( int length )
  {
    text( "<array length=\"" + length + "\">" );
  }

  public void endArray()
  {
    text( "</array>" );
  }

  public void beginMap()
  {
    // A map is an array of length 0 with named items; endEntry closes each item.
    text( "<array length=\"0\">" );
  }

  public void writeKey( String key )
  {
    text( "<item name=\"" + escape( key ) + "\">" );
  }

  public void endEntry()
  {
    text( "</item>" );
  }

  public void endMap()
  {
    text( "</array>" );
  }

  public void writeXml( Document doc )
  {
    try
    {
      StringWriter xml = new StringWriter();
      javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // The declaration is left out because the document is embedded, escaped, inside an xml
      // element.
      transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
      transformer.transform( new DOMSource( doc ), new StreamResult( xml ) );
      element( "xml", xml.toString() );
    }
    catch( Exception e )
    {
      throw new SerializationException( "cannot write XML document: " + e.getMessage() );
    }
  }

  public void writeTypedObject( String className, Map properties )
  {
    ArrayList names = new ArrayList( properties.keySet() );
    boolean anonymous = className == null || className.length() == 0;

    // The traits list every name, anonymous objects included, and the values follow in the same
    // order.
    text( anonymous ? "<object><traits>" : "<object type=\"" + escape( className ) + "\"><traits>" );

    for( int i = 0; i < names.size(); i++ )
      element( "string", String.valueOf( names.get( i ) ) );

    text( "</traits>" );

    for( int i = 0; i < names.size(); i++ )
      WriterRegistry.writeObject( properties.get( names.get( i ) ), this );

    text( "</object>" );
  }

  public void writeExternalizable( String className, Externalizable object )
  {
    // Always throws, so externalizable values cannot appear in an AMFX packet.
    throw new SerializationException( "externalizable objects are not written in AMFX: " + className );
  }
}
