package adapter;

import config.ObjectConfig;
import runtime.Builtins;

// All methods are stubs that always fail.
public abstract class TypeRegistry implements ObjectConfig {

	public static void registerType( String name, Class a ){
		Builtins.fail();
		// If fail() ever returns, throw null raises a NullPointerException. It also lets the
		// non-void methods compile without a return value.
		throw null;
	}

	public static void unregisterType( String name, Class a ){
		Builtins.fail();
		throw null;
	}

	public static String normalizeName( String name ){
		Builtins.fail();
		throw null;
	}

	public static Class findType( String name ) {
		Builtins.fail();
		throw null;
	}

	public static Class resolveType( String name ) {
		Builtins.fail();
		throw null;
	}
}
