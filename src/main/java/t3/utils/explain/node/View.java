package t3.utils.explain.node;

/**
 * Builds the diagram of the context's explanation into the root container.
 */
public abstract class View extends ObjectNode {

	/**
	 * Subclasses add every part of the diagram as a child of the given container.
	 */
	public abstract void populate(Container container);
}
