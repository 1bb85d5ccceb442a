package welmeto.util.cache;

import java.util.Date;

/**
 * A cached response and the time it expires.
 */
public class CachedValue
{
  public final Object value;
  public final Date expiration;

  public CachedValue( Object value, Date expiration )
  {
    this.value = value;
    this.expiration = expiration;
  }
}
