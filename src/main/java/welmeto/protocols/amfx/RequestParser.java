/*
 * Parses an AMFX XML packet with DOM into a Message whose header and body values are TypeAdapters.
 * parseRequest walks the root's child elements, and read dispatches each value element by tag name
 * to the helpers for strings, byte arrays, arrays and objects. Three tables that all of them share
 * (strings, traits and objects) are reset for each packet and filled in document order, so an id
 * attribute or a ref element can name an earlier entry by its index. Any exception other than a
 * SerializationException is rethrown wrapped in one.
 */
package welmeto.protocols.amfx;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import adapter.TypeAdapter;
import amf.deserialize.ArrayHolder;
import amf.deserialize.ConcreteObjectAdapter;
import amf.deserialize.DateAdapter;
import amf.deserialize.NamedObjectAdapter;
import amf.deserialize.NumberAdapter;
import amf.deserialize.StringAdapter;
import amf.deserialize.ValueMap;
import amf.deserialize.XmlAdapter;
import amf.deserialize.XmlPayload;
import app.errors.SerializationException;
import app.protocol.NamedValue;
import welmeto.message.Message;
import welmeto.message.MessageBody;

/**
 * Reads an AMFX (XML) packet into a Message whose header and body values are TypeAdapters.
 */
public class RequestParser
{
  /**
   * Non-empty inline strings, trait member names included, in the order they were read.
   */
  private ArrayList strings;
  /**
   * One list of member names for each inline traits element.
   */
  private ArrayList traits;
  /**
   * Dates, byte arrays, arrays and objects, in the order they are opened; ref ids index this list.
   */
  private ArrayList objects;

  public Message parseRequest( InputStream in )
  {
    try
    {
      Element amfx = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in ).getDocumentElement();
      ArrayList headers = new ArrayList();
      ArrayList bodies = new ArrayList();
      // one set of reference tables serves all headers and bodies of the packet
      strings = new ArrayList();
      traits = new ArrayList();
      objects = new ArrayList();

      for( Element e : children( amfx ) )
      {
        // Only the first child element is the value; when there is none, read(null) yields an
        // adapter of null.
        Element value = children( e ).isEmpty() ? null : children( e ).get( 0 );

        // Elements other than header and body are skipped.
        if( e.getTagName().equals( "header" ) )
          headers.add( new NamedValue( e.getAttribute( "name" ), "true".equals( e.getAttribute( "mustUnderstand" ) ), read( value ) ) );
        else if( e.getTagName().equals( "body" ) )
          bodies.add( new MessageBody( e.getAttribute( "targetURI" ), e.getAttribute( "responseURI" ), -1, read( value ) ) );
      }

      // A missing ver attribute reads as an empty string, so parseFloat throws, and the catch
      // below wraps the error.
      return new Message( Float.parseFloat( amfx.getAttribute( "ver" ) ), (NamedValue[]) headers.toArray( new NamedValue[ 0 ] ), (MessageBody[]) bodies.toArray( new MessageBody[ 0 ] ) );
    }
    catch( SerializationException e )
    {
      throw e;
    }
    catch( Exception e )
    {
      throw new SerializationException( "cannot read AMFX: " + e );
    }
  }

  private static ArrayList<Element> children( Element parent )
  {
    ArrayList<Element> list = new ArrayList<Element>();

    for( Node n = parent.getFirstChild(); n != null; n = n.getNextSibling() )
      if( n instanceof Element )
        list.add( (Element) n );

    return list;
  }

  private String string( Element e )
  {
    if( e.hasAttribute( "id" ) )
      return (String) strings.get( Integer.parseInt( e.getAttribute( "id" ) ) );

    String text = e.getTextContent();

    // Empty strings take no index; after "abc" and "", the next inline string gets id 1.
    if( text.length() > 0 )
      strings.add( text );

    return text;
  }

  private TypeAdapter read( Element e )
  {
    if( e == null )
      return new ConcreteObjectAdapter( null );

    String tag = e.getTagName();
    // Numbers and dates use the trimmed text; string and xml use the untrimmed text.
    String text = e.getTextContent().trim();

    switch( tag )
    {
      case "null":
      case "undefined":
        return new ConcreteObjectAdapter( null );
      case "true":
      case "false":
        return new ConcreteObjectAdapter( Boolean.valueOf( tag ) );
      case "int":
        return new NumberAdapter( Integer.parseInt( text ) );
      case "double":
        return new NumberAdapter( Double.parseDouble( text ) );
      case "string":
        return new StringAdapter( string( e ) );
      case "date":
        // The long cast truncates fractional milliseconds, so 1.9 becomes 1.
        return reference( new DateAdapter( new Date( (long) Double.parseDouble( text ) ) ) );
      case "bytearray":
        return readByteArray( text );
      case "xml":
        return new XmlAdapter( new XmlPayload( e.getTextContent().getBytes( StandardCharsets.UTF_8 ) ) );
      case "ref":
        // Returns the very adapter registered earlier, so the same instance can appear in several
        // places.
        return (TypeAdapter) objects.get( Integer.parseInt( e.getAttribute( "id" ) ) );
      case "array":
        return readArray( e );
      case "object":
        return readObject( e );
      default:
        throw new SerializationException( "unsupported AMFX element " + tag );
    }
  }

  /** a value that a later ref can name */
  private TypeAdapter reference( TypeAdapter value )
  {
    objects.add( value );
    return value;
  }

  /** two hex digits a byte, held as the AMF mode holds a byte array */
  private TypeAdapter readByteArray( String hex )
  {
    // An odd trailing digit is ignored; "0aff" gives two bytes, 10 and -1, because the cast keeps
    // the low eight bits as a signed value.
    TypeAdapter[] bytes = new TypeAdapter[ hex.length() / 2 ];

    for( int i = 0; i < bytes.length; i++ )
      bytes[ i ] = new NumberAdapter( (byte) Integer.parseInt( hex.substring( 2 * i, 2 * i + 2 ), 16 ) );

    return reference( new ArrayHolder( bytes ) );
  }

  /** dense items, and named items as an associative array */
  private TypeAdapter readArray( Element e )
  {
    ArrayList<Element> items = children( e );
    Object[] dense = new Object[ e.hasAttribute( "length" ) ? Integer.parseInt( e.getAttribute( "length" ) ) : 0 ];
    HashMap named = new HashMap();
    // The array is dense only when length counts every child; length 1 with one plain child and
    // one item named k gives a ValueMap of {"0": the plain child, "k": the item's value}.
    TypeAdapter result = dense.length == items.size() ? new ArrayHolder( dense ) : new ValueMap( named );
    // Registered before the children are read, so a nested ref can point back to this array.
    objects.add( result );
    int index = 0;

    for( Element item : items )
    {
      if( item.getTagName().equals( "item" ) )
        named.put( item.getAttribute( "name" ), read( children( item ).get( 0 ) ) );
      else if( dense.length == items.size() )
        dense[ index++ ] = read( item );
      else
        named.put( String.valueOf( index++ ), read( item ) );
    }

    return result;
  }

  /** traits (inline or by id) name the members; their values follow in that order */
  private TypeAdapter readObject( Element e )
  {
    ArrayList<Element> parts = children( e );
    HashMap properties = new HashMap();
    String type = e.getAttribute( "type" );
    TypeAdapter result = type.length() > 0 ? new NamedObjectAdapter( type, new ValueMap( properties ) ) : new ValueMap( properties );
    // As in readArray, the object is registered first so its members may refer to it.
    objects.add( result );
    ArrayList names;
    // The first child is the traits element; the member values follow it.
    Element traitsElement = parts.get( 0 );

    if( traitsElement.hasAttribute( "id" ) )
      names = (ArrayList) traits.get( Integer.parseInt( traitsElement.getAttribute( "id" ) ) );
    else
    {
      names = new ArrayList();

      for( Element name : children( traitsElement ) )
        names.add( string( name ) );

      // Only inline traits are stored, so a later traits element with id n reuses the nth inline
      // list.
      traits.add( names );
    }

    // Names pair with values by position: name i takes child i+1, and a missing value child throws
    // and is wrapped as a SerializationException.
    for( int i = 0; i < names.size(); i++ )
      properties.put( names.get( i ), read( parts.get( i + 1 ) ) );

    return result;
  }
}
