/*
 * Extends TypeAdapter with overloads of defaultAdapt and adapt that also take an AdaptContext.
 */
package adapter;

import java.lang.reflect.Type;

import amf.deserialize.AdaptContext;

public interface ContextTypeAdapter extends TypeAdapter {
	public Object defaultAdapt( AdaptContext adaptctx );

	public Object adapt( Type type, AdaptContext adaptctx );
}
