/*
 * Casts the given object to BasicDBList and wraps it; other types throw ClassCastException.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBList;

public class BasicDBListNodeFactory implements NodeFactory {
	@Override
	public IterableNode create(final Object node) {
		BasicDBList list = (BasicDBList) node;	
		return new BasicDBListNode(this, list);
	}
}
