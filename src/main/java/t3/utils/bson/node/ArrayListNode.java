/*
 * Adapts an ArrayList to IterableNode, with size and iteration delegating straight to the list, so
 * later list changes show through.
 */
package t3.utils.bson.node;

import java.util.ArrayList;
import java.util.Iterator;

class ArrayListNode implements IterableNode {
	
	final ArrayList list;
	final ArrayListNodeFactory factory;
	ArrayListNode(ArrayListNodeFactory factory, ArrayList list) {
		this.factory =factory;
		this.list= list;
	}
	@Override
	public int getSize() {
		return list.size();
	}
	@Override
	public Iterator iterator() {
		return list.iterator();
	}
}
