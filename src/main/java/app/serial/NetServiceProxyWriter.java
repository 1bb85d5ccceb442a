/*
 * Writes a ServiceProxy between a NetServiceProxy typed-section start and end, as a map given to
 * BeanMapWriter that carries only the service name, with nc and client null.
 */
package app.serial;

import java.util.HashMap;

import amf.deserialize.ServiceProxy;

class NetServiceProxyWriter extends BeanMapWriter
{
  @Override
    public void write( Object obj, ValueWriter writer )
  {
      ServiceProxy proxy = (ServiceProxy) obj;
      writer.beginTyped( "NetServiceProxy", 0 );
      HashMap map = new HashMap();
      map.put( "_namedType", "NetServiceProxy" );
      map.put( "nc", null );
      map.put( "serviceName", proxy.getServiceName() );
      map.put( "client", null );
      super.write( map, writer );
      writer.endNetService();
  }
}
