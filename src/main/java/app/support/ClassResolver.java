package app.support;


import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class loading and name resolution.
 *
 * Handles array types, primitive types, dynamic jar loading,
 * and classloader selection.
 */
public abstract class ClassResolver
{
  /**
   * Set once by the static probe below. When false, getLoader falls back to this class's loader.
   */
  private static boolean hasContextLoader;
  private static ArrayList jarPaths;

  private static ClassLoader overrideLoader;

  // Array type matching
  private static final Pattern arrayPattern = Pattern.compile( "(.+)(\\[\\])+$" );

  // Primitive type name → class
  private static final Map primitiveTypes = new HashMap();

  static
  {
    try
    {
      // Check whether Thread offers getContextClassLoader
      Thread.class.getMethod( "getContextClassLoader", null );

      hasContextLoader = true;
    }
    catch( Throwable t )
    {
    }

    // Register primitive types
    primitiveTypes.put( "byte", byte.class );
    primitiveTypes.put( "short", short.class );
    primitiveTypes.put( "int", int.class );
    primitiveTypes.put( "long", long.class );
    primitiveTypes.put( "float", float.class );
    primitiveTypes.put( "double", double.class );
    primitiveTypes.put( "boolean", boolean.class );
    primitiveTypes.put( "char", char.class );
    primitiveTypes.put( "void", void.class );
  }

  /**
   * Get the current classloader.
   */
  public static ClassLoader getLoader()
  {
    // Precedence: override loader, then the thread's context loader, then this class's loader. The
    // context loader may be null, which callers handle with Class.forName.
    if( overrideLoader != null )
      return overrideLoader;

    if( hasContextLoader )
    {
      // Retrieve the classloader from the current thread's context
      return Thread.currentThread().getContextClassLoader();
    }

    // Get the classloader for ClassResolver
    return ClassResolver.class.getClassLoader();
  }

  /**
   * Scan java.class.path for .jar entries.
   */
  private static void loadJarPaths()
  {
    // Runs lazily on the first miss and keeps only entries ending in ".jar".
    jarPaths = new ArrayList();

    String classpath = System.getProperty( "java.class.path" );

    if( classpath != null )
    {
      String[] paths = classpath.split( File.pathSeparator );

      for( int i = 0; i < paths.length; i++ )
      {
        if( paths[ i ].endsWith( ".jar" ) )
          jarPaths.add( paths[ i ] );
      }
    }
  }

  /**
   * Parse array type from string like "java.lang.String[][]".
   *
   * @param name string with trailing [] pairs
   * @return the array Class, or null if not an array type
   */
  private static Class loadArrayClass( String name ) throws ClassNotFoundException
  {
    // Group 1 is greedy and group 2 keeps only its last repetition, so each call peels one "[]"
    // and the rest is handled recursively through loadClass. For example, "int[][]" gives base
    // "int[]", which gives base "int".
    Matcher m = arrayPattern.matcher( name );

    if( m.find() )
    {
      // Get the base element type name
      String baseName = m.group( 1 );

      // Count dimensions
      int dimensions = m.group( 2 ).length() / 2;

      // Resolve base type
      Class baseType = loadClass( baseName );

      // Create array class
      return Array.newInstance( baseType, new int[ dimensions ] ).getClass();
    }

    return null;
  }

  /**
   * Load a class by name.
   *
   * 1. Try configured classloader
   * 2. If not found, add new .jar files from the web application's WEB-INF/lib folder
   * 3. Retry loading
   * 4. Check primitive types
   * 5. Check array types
   *
   * @param className class name or array notation
   * @return the Class
   * @throws ClassNotFoundException if the name resolves to no class
   */
  public static Class loadClass( String className ) throws ClassNotFoundException
  {
    // A miss here is swallowed, and lib jars are added before retrying.
    try
    {
      // Fast path: try configured classloader
      ClassLoader loader = getLoader();

      if( loader != null )
        return loader.loadClass( className );

      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
    }

    // Collect the jars already on the classpath; the list is filled and read under one lock
    synchronized( ClassResolver.class )
    {
      if( ClassResolver.jarPaths == null )
        loadJarPaths();
    }

    // Dynamic jar discovery: skipped outside a web application
    synchronized( ClassResolver.class )
    {
      // Read the list of the files in the lib folder
      String[] libs = null;

      if( WebAppPaths.getWebRoot() == null )
      {
        // skip
      }
      else
      {
        File lib_jars = new File( WebAppPaths.getLibPath() );
        libs = lib_jars.list();
      }

      // Process the jar file list one by one
      if( libs != null )
      {
        for( int i = 0, i_max = libs.length; i < i_max; i++ )
        {
          // Ignore known and non .jar files
          if( ClassResolver.jarPaths.contains( WebAppPaths.getLibPath() + libs[ i ] ) || !libs[ i ].endsWith( ".jar" ) )
            continue;

          try
          {
            // If the cast or the reflective addURL call fails, the error is swallowed and the jar
            // is not recorded, so it is tried again on the next miss.
            URLClassLoader loader = (URLClassLoader) getLoader();
            Method method = URLClassLoader.class.getDeclaredMethod( "addURL", URL.class );
            method.setAccessible( true );
            method.invoke( loader, new File( WebAppPaths.getLibPath() + libs[ i ] ).toURI().toURL() );

            // Add Jar file path to jarPaths
            ClassResolver.jarPaths.add( WebAppPaths.getLibPath() + libs[ i ] );
          }
          catch( Throwable t )
          {
          }
        }
      }
    }

    // Load class one more time
    ClassLoader loader = getLoader();

    try
    {
      if( loader != null )
        return loader.loadClass( className );

      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      // Check primitives
      Class primitiveClass = (Class) primitiveTypes.get( className );

      if( primitiveClass != null )
        return primitiveClass;

      // Check array
      Class arrayClass = loadArrayClass( className );

      if( arrayClass != null )
        return arrayClass;

      // Class not found
      throw e;
    }
  }
}
