/*
 * Iterates an array of child values in index order for BsonNode.childrenOf; calling next past the
 * end throws ArrayIndexOutOfBoundsException.
 */
package t3.utils.bson.node;

import java.util.Iterator;

class ArrayIterator implements Iterator {
	final Object[] items;
	final BsonNode owner;
	private int index;
	ArrayIterator(BsonNode owner, Object[]children) {
		this.owner = owner;
		this.items = children;
		this.index = 0;
	}
	@Override
	public boolean hasNext() {
		return index< items.length;
	}
	@Override
	public Object next() {
		return items[index++];
	}
	
}
