/*
 * Iterable that also reports its element count; instances are built by a NodeFactory.
 */
package t3.utils.bson.node;

public interface IterableNode extends Iterable{
	int getSize();
}
