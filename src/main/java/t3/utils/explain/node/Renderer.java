package t3.utils.explain.node;

/**
 * Draws the components of the root view onto an output, between begin and flush.
 */
public abstract class Renderer extends ObjectNode {

	/**
	 * Prepares the output for the components of the root view.
	 */
	public abstract void begin();

	/**
	 * Draws a top-level component with all its children.
	 */
	public void draw(Component component) {
		// The viewport comes from place, so a subclass decides where each top-level component
		// draws by overriding place alone.
		component.render(place(component));
	}

	/**
	 * Completes the output after all components are drawn.
	 */
	public abstract void flush();

	/**
	 * Gets the viewport of a top-level component.
	 */
	public abstract Viewport place(Component component);
}
