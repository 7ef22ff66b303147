/*
 * Casts the given object to ArrayList and wraps it; other types throw ClassCastException.
 */
package t3.utils.bson.node;

import java.util.ArrayList;

public class ArrayListNodeFactory implements NodeFactory {
	@Override
	public IterableNode create(final Object node) {
		ArrayList list = (ArrayList) node;	
		return new ArrayListNode(this, list);
	}
}
