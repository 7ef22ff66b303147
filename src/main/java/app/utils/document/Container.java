/*
 * Base for nodes that hold children, with subclasses supplying addChild and getChild. flatten
 * walks the whole subtree in document order, and matches compares two subtrees by child name,
 * recursing through nested containers.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class Container extends DocumentNode {

	public Container(String name, FieldType type) {
		super(name, type);
	}

	public Container(DocumentNode parent, String name, FieldType type) {
		super(parent, name, type);
	}

	public Container(Container container) {
		super(container);
	}

	public abstract void addChild(DocumentNode n);

	@Override
	public abstract DocumentNode getChild(String name);

	/**
	 * Depth-first pre-order listing that leaves out this container itself. For {a:{b:1}, c:[]},
	 * false gives a, b, c and true gives b, c, because an empty object or array counts as a leaf.
	 */
	public List flatten(boolean onlyLeaves) {
		List elements = new ArrayList();
		LinkedList queue = new LinkedList();

		for (DocumentNode child : (Collection<DocumentNode>) this.getChildren())
			queue.addLast(child);

		while (!queue.isEmpty()) {
			DocumentNode element = (DocumentNode) queue.pop();
			if (element instanceof ObjectNode) {
				List fields = ((ObjectNode) element).getFields();
				if (fields.size() > 0) {
					if (!onlyLeaves)
						elements.add(element);
				} else
					elements.add(element);

				// Pushing children onto the front in reverse order makes them come off the queue
				// in their original order, before any later siblings.
				for (int i = fields.size() - 1; i >= 0; i--)
					queue.addFirst((DocumentNode) fields.get(i));
			} else if (element instanceof ArrayNode) {
				List subElements = ((ArrayNode) element).getElements();
				if (subElements.size() > 0) {
					if (!onlyLeaves)
						elements.add(element);
				} else
					elements.add(element);

				for (int i = subElements.size() - 1; i >= 0; i--)
					queue.addFirst((DocumentNode) subElements.get(i));
			} else
				elements.add(element);
		}

		return elements;
	}

	/**
	 * Compares the children of this container with those of another. Note
	 * getChildren() returns only the first level of the container. Deep
	 * checking is done with the use of recursion.
	 */
	@SuppressWarnings("unchecked")
	public boolean matches(Container container) {
		// Children are paired by name, not by position. For an array whose names match its
		// indices, this compares elements at the same position.
		if (container == null)
			return false;

		Collection<DocumentNode> these = this.getChildren();
		Collection<DocumentNode> other = container.getChildren();

		// Checking counts first makes the per-name lookups below enough to detect extra children
		// on the other side.
		if (these.size() != other.size())
			return false;

		for (DocumentNode child : these) {
			DocumentNode match = container.getChild(child.getName());

			if (match == null)
				return false;

			if (child instanceof Container) {
				if (!(match instanceof Container))
					return false;
				if (!((Container) child).matches((Container) match))
					return false;
			} else if (!child.valueEquals(match))
				return false;
		}

		return true;
	}
}
