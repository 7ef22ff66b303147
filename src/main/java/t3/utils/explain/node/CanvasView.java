package t3.utils.explain.node;

import org.eclipse.swt.widgets.Composite;

/**
 * A canvas view node that lives inside a parent composite
 */
public abstract class CanvasView extends ObjectNode {

	private final Composite parent;

	/**
	 * Creates the view inside the given parent composite
	 *
	 * @param parent the parent composite
	 */
	public CanvasView(Composite parent) {
		// The parent is fixed at construction and never changes.
		this.parent = parent;
	}

	/**
	 * Get the parent composite
	 *
	 * @return the parent composite
	 */
	public Composite getParent() {
		// Always the composite given at construction, even after dispose.
		return parent;
	}

	/**
	 * Releases the resources of this view
	 */
	public abstract void dispose();
}
