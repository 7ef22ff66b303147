/*
 * Callback pair for BsonWalker: enter before a node's children are walked, and leave after all of
 * them.
 */
package t3.utils.bson.node;

public interface BsonWalkListener {
	void enter(BsonNode node);
	void leave(BsonNode node);
}
