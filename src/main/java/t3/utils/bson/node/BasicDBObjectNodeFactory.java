/*
 * Casts the given object to BasicDBObject and wraps it; other types throw ClassCastException.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBObject;

public class BasicDBObjectNodeFactory implements NodeFactory {
	@Override
	public IterableNode create(final Object node) {
		BasicDBObject map = (BasicDBObject) node;	
		return new BasicDBObjectNode(this, map);
	}
}
