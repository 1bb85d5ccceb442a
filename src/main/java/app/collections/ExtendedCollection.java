package app.collections;

import java.util.Collection;

/**
 * A collection written as an object whose source property holds its elements.
 */
public interface ExtendedCollection extends Collection
{
}
