/*
 * Contract for replacing a source object with another object.
 */
package app.serial;

public interface Substitutor
{
  Object substitute( Object source );
}
