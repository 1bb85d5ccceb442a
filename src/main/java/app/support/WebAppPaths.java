/*
 * Locates the web application's root directory and its WEB-INF/lib folder. getWebRoot tries the
 * part of contextPath before its first WEB-INF segment, then the servlet context's real path for
 * "" and then ".". It trims the result and caches it.
 */
package app.support;

import java.io.File;

import welmeto.config.ORBServerConfig;

public abstract class WebAppPaths
  {
  private static String webInfSuffix;
  private static String cachedRoot;
  private static String contextPath;

  static
  {
    webInfSuffix = File.separator + "WEB-INF" + File.separator;
  }

  public static String getLibPath()
  {
    return getWebRoot() + File.separator + "WEB-INF" + File.separator + "lib" + File.separator;
  }

  public static String getWebRoot()
  {
    if (cachedRoot != null)
      return cachedRoot;

    String webRoot = null;

    if (contextPath != null)
    {
      int idx = contextPath.indexOf( File.separator + "WEB-INF" );

      if( idx == -1)
        idx = contextPath.indexOf( "/WEB-INF" );

      if( idx == -1)
        idx = contextPath.indexOf( "\\WEB-INF" );

      if( idx != -1)
        webRoot = contextPath.substring(0, idx);
    }

    if( webRoot == null )
      webRoot = ORBServerConfig.getServletContext() != null ? ORBServerConfig.getServletContext().getRealPath( "" ) : null;
    if( webRoot == null && ORBServerConfig.getServletContext() != null )
      webRoot = ORBServerConfig.getServletContext().getRealPath( "." );
    // On a system whose path separator is ":", "/srv/app/." loses the dot, loses and regains its
    // leading slash, then loses the trailing slash, giving "/srv/app".
    if( webRoot != null && webRoot.endsWith( "." ) )
      webRoot = webRoot.substring( 0, webRoot.length() - 1 );
    if( webRoot != null && webRoot.startsWith( File.separator ) )
      webRoot = webRoot.substring( 1 );
    if( webRoot != null && File.pathSeparator.equals( ":" ) )
      webRoot = File.separator + webRoot;
    if( webRoot != null && webRoot.endsWith( File.separator ) )
      webRoot = webRoot.substring( 0, webRoot.length() - 1 );
    // Nothing is cached while no root is found, so later calls try again.
    if( webRoot != null )
      cachedRoot = webRoot;

    return cachedRoot;
  }
}
