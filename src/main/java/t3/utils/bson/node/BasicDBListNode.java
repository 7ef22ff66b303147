/*
 * Adapts a BasicDBList to IterableNode, with size and iteration delegating straight to the list,
 * so later list changes show through.
 */
package t3.utils.bson.node;

import com.mongodb.BasicDBList;

import java.util.Iterator;

class BasicDBListNode implements IterableNode {
	
	final BasicDBList list;
	final BasicDBListNodeFactory factory;
	BasicDBListNode(BasicDBListNodeFactory factory, BasicDBList list) {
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
