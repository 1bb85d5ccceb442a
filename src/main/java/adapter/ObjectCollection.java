/*
 * Marker interface: a raw Collection subtype that adds no methods.
 */
package adapter;

import java.util.Collection;

public interface ObjectCollection extends Collection {
}
