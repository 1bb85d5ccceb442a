package adapter;

import java.util.HashMap;

import app.support.ClassResolver;
import config.ObjectConfig;

/**
 * Maps client type names (aliases) to Java classes and back.
 */
public abstract class TypeRegistry implements ObjectConfig {
	private static final HashMap typesByName = new HashMap();
	private static final HashMap namesByClass = new HashMap();

	public static synchronized void registerType( String name, Class type ){
		typesByName.put( name, type );
		namesByClass.put( type.getName(), name );
	}

	public static synchronized void unregisterType( String name, Class type ){
		if( typesByName.get( name ) == type )
			typesByName.remove( name );

		if( name.equals( namesByClass.get( type.getName() ) ) )
			namesByClass.remove( type.getName() );
	}

	/**
	 * The client name registered for a Java class name, or null if there is none.
	 */
	public static synchronized String normalizeName( String name ){
		return (String) namesByClass.get( name );
	}

	public static synchronized Class findType( String name ) {
		return (Class) typesByName.get( name );
	}

	/**
	 * The registered class, else the class of that name, else null.
	 */
	public static Class resolveType( String name ) {
		Class type = findType( name );

		if( type != null )
			return type;

		try {
			return ClassResolver.loadClass( name );
		} catch( Exception e ) {
			return null;
		}
	}
}
