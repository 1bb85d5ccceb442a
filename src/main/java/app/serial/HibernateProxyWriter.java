/*
 * Writes a Hibernate proxy as a typed object named after its persistent class, with entries for
 * the identifier property and every mapped property. The class metadata is looked up through the
 * proxy's session factory, so the proxy must have a session attached.
 */
package app.serial;

import java.util.HashMap;

import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

class HibernateProxyWriter implements Serializer
{
  @Override
  public void write( Object obj, ValueWriter writer )
  {
      HibernateProxy proxy = (HibernateProxy) obj;
      LazyInitializer lazyInitializer = proxy.getHibernateLazyInitializer();
      Class persistentClass = lazyInitializer.getPersistentClass();

      ClassMetadata metadata = lazyInitializer.getSession().getFactory().getEntityPersister( persistentClass.getName() ).getClassMetadata();

      String identifierProperty = metadata.getIdentifierPropertyName();
      String[] propertyNames = metadata.getPropertyNames();
      HashMap propertyMap = new HashMap();

      // The identifier goes in first, so a mapped property of the same name would replace it in
      // the map.
      propertyMap.put( identifierProperty, metadata.getIdentifier( obj, EntityMode.POJO ) );

      for( String propertyName : propertyNames )
        propertyMap.put( propertyName, metadata.getPropertyValue( obj, propertyName, EntityMode.POJO ) );

      writer.beginMessage().writeTypedObject( persistentClass.getName(), propertyMap );
  }

  @Override
  public boolean isReferenceableType()
  {
    return true;
  }
}
