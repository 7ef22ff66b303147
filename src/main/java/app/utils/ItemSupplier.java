/*
 * Functional interface supplying a raw, untyped collection of items on demand.
 */
package app.utils;

import java.util.Collection;

@FunctionalInterface
public interface ItemSupplier {
	
	public Collection getItems();
}
