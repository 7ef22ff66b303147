/*
 * Walks a BsonNode tree depth-first, calling enter, recursing into each child, then leave;
 * recursion depth grows by one per nesting level.
 */
package t3.utils.bson.node;

public class BsonWalker {
	private BsonNode root;
	public BsonWalker(Object object) {
		this.root = new BsonNode(object);
	}
	public void walk(BsonWalkListener listener) {
		walkNode(listener, root);
	}
	private void walkNode(BsonWalkListener listener, BsonNode node) {
		listener.enter(node);
		node.forEach(child-> {
			walkNode(listener, (BsonNode) child);
		});
		listener.leave(node);
	}
}
