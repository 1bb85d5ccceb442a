/*
 * Abstract holder of a public name and a raw, initially null HashMap of attributes.
 */
package adapter;

import java.util.HashMap;

public abstract class AdapterConfig {

	public String name;
	public HashMap attributes;
}
