package t3.utils.explain.node;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for all container component types
 */
public abstract class Container extends ObjectNode {
	/**
	 * Children are kept in insertion order; that order is the drawing order, so later children are
	 * drawn over earlier ones.
	 */
	private List<Component> children = new ArrayList<>();

	/**
	 * Adds a child component to this container
	 *
	 * @param child the component to add
	 */
	public void addChild(Component child) {
		children.add(child);
	}

	/**
	 * Gets the width of this container, the largest right edge of its children
	 *
	 * @return the width, 0 when there are no children
	 */
	public int getWidth() {
		return (int) children.stream().map(c -> c.getRight()).max(Integer::compareTo).orElse(0);
	}

	/**
	 * Gets the height of this container, the largest bottom edge of its children
	 *
	 * @return the height, 0 when there are no children
	 */
	public int getHeight() {
		return (int) children.stream().map(c -> c.getBottom()).max(Integer::compareTo).orElse(0);
	}
	public void render(Renderer renderer) {
		renderer.begin();
		try {
			// Children are drawn in insertion order, so a later child paints over an earlier one.
			this.children.forEach(c -> renderer.draw(c));
		} finally {
			// Flush runs in finally so the output is pushed even when drawing a child throws.
			renderer.flush();
		}
	}

	/**
	 * Finds the topmost component of this container placed at the given x and y coordinates within the view
	 * @param renderer the renderer the components are drawn with
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return returns component found else null
	 */
	public Component hitTest(Renderer renderer, int x, int y) {
		// Walks the children from last to first so the one drawn last, which sits on top, wins the
		// hit test.
		for (Component c : Lists.reverse(children)) {
			Component inner = c.hitTest(renderer, x, y);
			if (inner != null)
				return inner;
		}
		return null;
	}
}
