/*
 * Iterator for leaf BsonNodes: hasNext is always false, and next returns null rather than
 * throwing.
 */
package t3.utils.bson.node;

import java.util.Iterator;

class EmptyNodeIterator implements Iterator {
	final BsonNode owner;
	EmptyNodeIterator(BsonNode owner) {
		this.owner = owner;
	}
	@Override
	public boolean hasNext() {
		return false;
	}
	public BsonNode nextNode() {
		return null;
	}
	@Override
	public Object next() {
		return nextNode();
	}
}
