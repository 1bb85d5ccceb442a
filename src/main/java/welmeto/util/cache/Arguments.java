package welmeto.util.cache;

import java.util.Arrays;

/**
 * The arguments of a call, as a cache key: equal when all arguments are equal.
 */
public class Arguments
{
  private final Object[] values;

  public Arguments( Object[] values )
  {
    this.values = values;
  }

  @Override
  public boolean equals( Object other )
  {
    return other instanceof Arguments && Arrays.deepEquals( values, ((Arguments) other).values );
  }

  @Override
  public int hashCode()
  {
    return Arrays.deepHashCode( values );
  }
}
