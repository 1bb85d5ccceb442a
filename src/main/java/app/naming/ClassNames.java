package app.naming;

public abstract class ClassNames
{
  /**
   * The name a class with no registered alias goes under on the wire: its Java name.
   */
  public static String toClientName( String className )
  {
    return className;
  }
}
