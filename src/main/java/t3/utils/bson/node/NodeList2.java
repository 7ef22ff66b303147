package t3.utils.bson.node;

/**
 * A sized, iterable view over list-like or document-like values.
 */
public interface NodeList2 extends Iterable{
	int getSize();
}
