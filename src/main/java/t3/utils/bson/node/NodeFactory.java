/*
 * Wraps one specific container type as an IterableNode, casting the argument to that type first.
 */
package t3.utils.bson.node;

public interface NodeFactory {
	IterableNode create(Object node);

}
