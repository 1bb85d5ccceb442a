package welmeto.config;

import javax.servlet.ServletContext;

/**
 * Settings of the hosting web application; there is none when the library runs as a client.
 */
public abstract class ORBServerConfig
{
  private static ServletContext servletContext;

  public static ServletContext getServletContext()
  {
    return servletContext;
  }
}
