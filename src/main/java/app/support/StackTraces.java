/*
 * Turns a throwable's printed stack trace into a string, or returns null for null.
 */
package app.support;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Utility for extracting stack traces as strings.
 */
public abstract class StackTraces
{
  public static String stackTraceOf( Throwable e )
  {
    if( e == null )
    {
      return null;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter printer = new PrintWriter( baos );
    e.printStackTrace( printer );
    // Closing flushes the writer; without it the buffer may still be empty.
    printer.close();

    return baos.toString();
  }
}
