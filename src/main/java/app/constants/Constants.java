package app.constants;

public interface Constants
{
  /**
   * Map key whose value names the type a map is written as.
   */
  String BEAN_TYPE = "_namedType";
}
