/*
 * Passes through a BasicDBObject's entry-set iterator, casting each element to Map.Entry.
 */
package t3.utils.bson.node;

import java.util.Iterator;
import java.util.Map;

class MapEntryIterator implements Iterator {
	final Iterator iterator;
	final BasicDBObjectNode node;
	MapEntryIterator(BasicDBObjectNode node, Iterator iterator) {
		this.node = node;
		this.iterator = iterator;
	}
	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}
	@Override
	public Object next() {
		Map.Entry entry = (Map.Entry) (iterator.next());
		return entry;
	}
}
