/*
 * Iterates a container's raw children and wraps each in a new BsonNode on every call to next, so
 * each iteration builds fresh nodes.
 */
package t3.utils.bson.node;

import java.util.Iterator;

class NodeIterator implements Iterator {
	final Iterator iterator;
	final BsonNode owner;
	NodeIterator(BsonNode owner, Iterator iterator) {
		this.owner = owner;
		this.iterator = iterator;
	}
	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}
	public BsonNode nextNode() { 
		return new BsonNode(iterator.next());
	}
	@Override
	public Object next() {
		return nextNode();
	}
}
