/*
 * Adapts DocumentNode trees to Guava's TreeTraverser, so DocumentNode.getDescendants can walk them
 * in pre-order.
 */
package app.utils.document;

import com.google.common.collect.TreeTraverser;

class NodeTraverser extends TreeTraverser {
	final DocumentNode start;

	/**
	 * @param start
	 */
	NodeTraverser(DocumentNode start) {
		this.start = start;
	}

	public Iterable childrenOf(DocumentNode node) {
		return node.getChildren();
	}

	@Override
	public Iterable children(Object node) {
		return childrenOf((DocumentNode) node);
	}

}
