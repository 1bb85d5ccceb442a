/*
 * Contract for adapting to a reflective Type, checking feasibility, and supplying a default value
 * and type.
 */
package adapter;

import java.lang.reflect.Type;

public interface TypeAdapter {
	public Object adapt( Type type );

	public boolean canAdaptTo( Type type );

	public Object defaultAdapt();


	public Class getDefaultType();
}
