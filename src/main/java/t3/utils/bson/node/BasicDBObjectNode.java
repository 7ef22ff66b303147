/*
 * Adapts a BasicDBObject to IterableNode: the size is its field count, and iteration yields one
 * Map.Entry per field through a MapEntryIterator.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBObject;

import java.util.Iterator;
import java.util.Set;

class BasicDBObjectNode implements IterableNode {
	
	final BasicDBObject object;
	final BasicDBObjectNodeFactory factory;
	BasicDBObjectNode(BasicDBObjectNodeFactory factory, BasicDBObject object) {
		this.factory =factory;
		this.object= object;
	}
	@Override
	public int getSize() {
		return object.size();
	}
	@Override
	public Iterator iterator() {
		Set entrySet = object.entrySet();
		Iterator iterator = entrySet.iterator();
		return new MapEntryIterator(this, iterator);
	}
}
