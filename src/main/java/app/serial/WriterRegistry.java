/*
 * Chooses and invokes the Serializer for each value written through a ValueWriter. writeObject may
 * first pass the value through a substitutor, then reuses a writer the ValueWriter already holds
 * for that class, or else asks writerFor and stores the result on the ValueWriter. writerFor
 * handles null and Externalizable values directly and otherwise calls findWriter. findWriter tries
 * the ValueWriter's own writers, then a static type-to-writer map filled by the static initializer
 * and registerWriter, then enums, implemented interfaces and superclasses. All state here is
 * static and shared by every caller.
 */
package app.serial;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.log.Log2;
import app.log.LogLevels;
import app.collections.ExtendedCollection;
import app.support.ClassResolver;
import adapter.ObjectCollection;
import amf.deserialize.NumberAdapter;
import amf.deserialize.ServiceProxy;
import amf.deserialize.ValueMap;

/**
 * Registry that maps types to the serializers used to write them.
 * 
 * @see Serializer#write(Object, ValueWriter)
 * @see Serializer
 * 
 */
public abstract class WriterRegistry 
{
  /**
   * When set, writeObject replaces each object with the substitutor's result before looking up its
   * class, so the writer chosen matches the substituted value. Passing null to setSubstitutor
   * turns this off.
   */
  private static  Substitutor  substitutor;

  /**
   * maps types to their writers
   */
  private static HashMap writersByType = new HashMap();
  /**
   * custom find for array types
   */
  private static Serializer arrayWriter = new ArrayWriter();
  /**
   * for Externalizable objects and objects of a type with no writer
   */
  private static Serializer objectWriter = new ObjectWriter();
  /**
   * custom find null values
   */
  private static Serializer nullWriter = new NullWriter();
  private static Serializer sharedWriter = new ResultWriter();
  /**
   * custom find for enumerated types
   */
  private static EnumWriter enumWriter = new EnumWriter();

  /**
   * Static initializers run in textual order, so this block sees the fields declared above it.
   * loggingCategories is declared below and gets its value afterwards, which this block does not
   * need.
   */
  static
  {
    registerDefaultWriters();
    debugEnabled = Log2.isEnabled( LogLevels.serializationLevel );
  }

  /**
   * Replaces any earlier writer for the same exact type, including the defaults. A ValueWriter
   * that already stored a writer for that class in writeObject keeps using the stored one.
   */
  public static void registerWriter(Class type, Serializer writer)
  {
    if (Log2.isEnabled(LogLevels.registrationLevel))
      Log2.log(LogLevels.registrationLevel, "Registering custom serializer " + writer.getClass().getName() + "   Mapped class name: " + type.getName());

    writersByType.put(type, writer);
  }

  private static HashSet loggingCategories = new HashSet();

  /**
   * Finds the writer for a type, its interfaces or its superclasses.
   * 
   * @return Serializer for a given type.
   */
  public static Serializer findWriter(Class type, ValueWriter dedicatedValueWriter, boolean onlyExactTypeSearch)
  {
    // Search order is the dedicated ValueWriter, the static map, the enum check, implemented
    // interfaces, then the superclass chain. For example, ArrayList has no exact entry, but the
    // superinterfaces of List lead to Collection, so IterableWriter is returned before
    // AbstractList is tried.
    Serializer w = null;
    
    // Ends the superclass recursion, since the superclass of Object, and of any interface, is
    // null.
    if (type == null)
      return null;

    if (dedicatedValueWriter != null)
      w = dedicatedValueWriter.getWriter( type);

    if (w == null)
      w = (Serializer) writersByType.get(type);

    if (w != null)
      return w;
   
    // all enum types share one writer
    if (type.isEnum())
    {
      // Runs only after the exact lookups, so a writer registered for one particular enum class
      // wins. An enum constant with a body has an anonymous class that is not itself an enum, and
      // it reaches this branch on the superclass step.
      long l = LogLevels.serializationLevel;

      if (Log2.isEnabled( l ))
        Log2.log(l, "object is an enumeration type");

      return enumWriter;
    }

    // See if we have a writer for an interface that this class implements.
    Class[] theseInterfaces = type.getInterfaces();
    // Interfaces come before the superclass, so a class that implements Map and extends
    // java.util.Date gets BeanMapWriter, not TimeWriter.
    w = findInterfaceWriter( theseInterfaces, dedicatedValueWriter );
    if (w != null)
    {
      long l = LogLevels.serializationLevel;

      if (Log2.isEnabled( l ))
        Log2.log(l, "found a writer for an interface - " + w);                

      return w;
    }

    // iterate up the class hierarchy to check for applicable serializer
    return findWriter( type.getSuperclass(), dedicatedValueWriter, true );
  }

  /**
   * Find the writer for the particular object.
   * 
   * @return Serializer for passed object.
   */
  private static Serializer writerFor(Object object, ValueWriter valueWriter)
  {
    long l = LogLevels.serializationLevel;

    // Refreshed on every call, so a change of log level takes effect without reloading the class.
    debugEnabled =  Log2.isEnabled( l );

    if (debugEnabled)
      Log2.log(l, "obtaining writer for " + object);

    if (object == null)
    {
      if (debugEnabled)
        Log2.log(l, "returning NullWriter");

      return nullWriter;
    }
    else
    if( object instanceof Externalizable )
    {
      // Externalizable objects go straight to objectWriter without any lookup, so a writer
      // registered for such a class is not used on this path.
      long logLevel = LogLevels.debugLevel;

      if (Log2.isEnabled( logLevel ))
        Log2.log(logLevel, "Object implements Externalizable.");

      return objectWriter;
    }
  
    Class type = object.getClass();

    if (debugEnabled)
      Log2.log(l, "object type is " + type);

    // Arrays other than char[] usually miss here, because their superclass is Object and their
    // interfaces are Cloneable and Serializable, none of which has a default entry. The array
    // branch below then picks them up.
    Serializer w = findWriter(type, valueWriter, true);
    
    if (w == null)
    {
      if ( type.isArray() )
      {
        if (debugEnabled)
          Log2.log(l, "object is an array returning ArrayWriter");

        return arrayWriter;
      }
      else
      {
        if (debugEnabled)
          Log2.log(l, "cannot find a writer for the object, will use default writer - " +
                       objectWriter);

        return objectWriter;
      }
    }
    else
    {
      if (debugEnabled)
        Log2.log(l, "found a writer for the object - " + w);

      return w;
    }
  }

  
  
  /**
   * Default setup of the system.
   */
  private static void registerDefaultWriters()
  {
    // One NumberWriter instance serves every primitive and boxed numeric type. The Number entry
    // covers other subclasses such as BigDecimal through the superclass search.
    NumberWriter numberWriter = new NumberWriter();

    writersByType.put(int.class, numberWriter);
    writersByType.put(Integer.class, numberWriter);

    writersByType.put(long.class, numberWriter);
    writersByType.put(Long.class, numberWriter);

    writersByType.put(float.class, numberWriter);
    writersByType.put(Float.class, numberWriter);

    writersByType.put(double.class, numberWriter);
    writersByType.put(Double.class, numberWriter);

    writersByType.put(short.class, numberWriter);
    writersByType.put(Short.class, numberWriter);

    writersByType.put(byte.class, numberWriter);
    writersByType.put(Byte.class, numberWriter);

    writersByType.put(Number.class, numberWriter);

    writersByType.put(NumberAdapter.class, new AdaptedDoubleWriter());

    writersByType.put(boolean.class, new BooleanWriter());
    // Boolean is mapped to the same instance stored for boolean just above.
    writersByType.put(Boolean.class, writersByType.get(boolean.class));

    TextWriter textWriter = new TextWriter(false);

    writersByType.put(String.class, textWriter);
    writersByType.put(Character.class, textWriter);
    writersByType.put(char.class, textWriter);
    writersByType.put(char[].class, textWriter);
    writersByType.put(StringBuffer.class, textWriter);

    TimeWriter timeWriter = new TimeWriter();

    // A subclass of java.util.Date that has no entry of its own reaches timeWriter through the
    // superclass search. The java.sql types match dateWriter exactly, so they never fall back to
    // timeWriter.
    writersByType.put(java.util.Date.class, timeWriter);
    writersByType.put(java.util.Calendar.class, timeWriter);

    JavaDateWriter dateWriter = new JavaDateWriter();

    writersByType.put(java.sql.Date.class, dateWriter);
    writersByType.put(java.sql.Time.class, dateWriter);
    writersByType.put(java.sql.Timestamp.class, dateWriter);

    writersByType.put(welmeto.message.Message.class, new MessageWriter());
    writersByType.put(app.protocol.NamedValue.class, new HeaderWriter());
    writersByType.put(welmeto.message.MessageBody.class, new BodyWriter());

    writersByType.put(app.errors.ErrorInfo.class, new FaultWriter());
    writersByType.put(ValueMap.class, new MapWriter());

    writersByType.put(Collection.class, new IterableWriter());
    writersByType.put(Map.class, new BeanMapWriter());
  
    writersByType.put(ObjectCollection.class, new CollectionWriter());
    writersByType.put(ExtendedCollection.class, new CollectionWriter());

    writersByType.put(ServiceProxy.class, new NetServiceProxyWriter());
    writersByType.put(ResultSet.class, new JdbcResultSetWriter());
    writersByType.put( org.w3c.dom.Document.class, new XmlDocumentWriter() );
    
    writersByType.put( adapter.AdapterConfig.class , new KeyedMapWriter() );

    writersByType.put(extension.ExtensionType.class, new extension.ExtensionTypeWriter());
    writersByType.put(extension.ExtensionValue.class, new extension.ExtensionValueWriter());

    writersByType.put(amf.deserialize.NamedObjectAdapter.class, new TypedObjectWriter());
    writersByType.put(adapter.TypeAdapter.class, new AdapterWriter());

    writersByType.put(amf.deserialize.ArrayHolder.class, new WrapperArrayWriter());
    writersByType.put(amf.deserialize.ValueMap.class, new ObjectMapWriter());

    try
    {
      // The class literal in the put throws NoClassDefFoundError when Hibernate is absent.
      // Catching Throwable keeps that error from failing the static initializer, which would leave
      // this class unusable.
      if (ClassResolver.loadClass("org.hibernate.proxy.HibernateProxy") != null)
        writersByType.put(org.hibernate.proxy.HibernateProxy.class, new HibernateProxyWriter());
    }
    catch (Throwable t)
    {
      // do nothing, HibernateProxy not available
    }

    try
    {
      // The same guard lets runtimes that lack java.time.LocalDateTime still initialize the
      // registry.
      if( ClassResolver.loadClass( "java.time.LocalDateTime" ) != null )
        writersByType.put( java.time.LocalDateTime.class, new LocalDateTimeWriter() );
    }
    catch( Throwable t )
    {
      // do nothing, LocalDateTime not available
    }
  }

  public static boolean isCategoryEnabled(String category)
  {
    return loggingCategories.contains(category);
  }

  private static boolean debugEnabled;

  /**
   * Visits interfaces in declaration order and then each one's superinterfaces depth first,
   * returning the first writer found. It returns null for an empty array.
   */
  private static Serializer findInterfaceWriter(Class[] implementedInterfaces, ValueWriter valueWriter)
  {
    debugEnabled = Log2.isEnabled( LogLevels.serializationLevel );

    for( int i = 0; i < implementedInterfaces.length; i++ )
    {
      if (debugEnabled)
        Log2.log(LogLevels.serializationLevel,"looking up writer for " + implementedInterfaces[ i ]);

      Serializer w = findWriter( implementedInterfaces[ i ], valueWriter,false );
      if( w != null )
      {
        if (debugEnabled)
          Log2.log(LogLevels.serializationLevel,"returning " + w + " for interface " + implementedInterfaces[ i ]);

        return w;
      }

      w = findInterfaceWriter( implementedInterfaces[ i ].getInterfaces(), valueWriter );
      
      if( w != null )
        return w;
    }
    
    if (debugEnabled)
      Log2.log(LogLevels.serializationLevel,"none of the interfaces matched a writer");

    return null;
  }

  public static void setSubstitutor( Substitutor object )
  {
    substitutor = object;
  }

  /**
   * Serialize the object using value writer. Object can be primitive.
   */
  public static void writeObject(Object object, ValueWriter valueWriter)
  {
    if( substitutor != null )
      object = substitutor.substitute(object);

    Class objectClass = object != null ? object.getClass() : null;
    Serializer serializer;

    // Writers are stored on the ValueWriter per class, so later objects of the same class skip
    // writerFor. Null is never stored, since it has no class.
    if( object != null && valueWriter.isRegistered(objectClass) )
      serializer = valueWriter.findWriter(objectClass);
    else
    {
      serializer = writerFor(object, valueWriter);
      
      if( object != null )
        valueWriter.registerWriter(objectClass, serializer);
    }
    
    // For referenceable writers, the ValueWriter receives beginCustom, endHeader and beginCustom,
    // in that order, before the serializer writes the object.
    if( serializer.isReferenceableType() )
    {
      valueWriter.beginCustom();
      valueWriter.endHeader();
      valueWriter.beginCustom();
    }

    serializer.write(object, valueWriter);
  }
}
