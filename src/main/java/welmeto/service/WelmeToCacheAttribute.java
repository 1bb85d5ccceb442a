package welmeto.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose responses are cached.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface WelmeToCacheAttribute
{
  /**
   * Milliseconds a response stays valid; -1 for ever.
   */
  long expirationTimespan() default -1;
}
