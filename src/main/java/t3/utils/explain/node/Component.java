package t3.utils.explain.node;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import com.google.common.collect.Lists;

/**
 * A part of the diagram: a box placed relative to the component that holds it, drawn through a
 * viewport of that box. Components it creates belong to it as its children.
 */
public abstract class Component extends ObjectNode {

	private final Component owner;
	private final List<Component> children = new ArrayList<>();
	/**
	 * Left and top are relative to the owner's box, and right and bottom are one past the last
	 * pixel: left 10 and width 20 give right 30.
	 */
	private int left;
	private int top;
	private int width;
	private int height;
	// Absolute position of the last drawing, used to mark the component on the canvas.
	private Point origin = new Point(0, 0);
	private Content content;

	protected Component(Component owner) {
		this.owner = owner;
	}

	public Component getOwner() {
		return owner;
	}

	/**
	 * The component that owns the parts this one creates.
	 */
	public Component getParentNode() {
		return this;
	}

	/**
	 * Adds a child, or moves it to the end when it is already a child, since the order of the
	 * children is the drawing order.
	 */
	public void addChild(Component child) {
		children.remove(child);
		// Removing first keeps each child in the list only once.
		children.add(child);
	}

	public List<Component> getChildren() {
		// The live list is returned, so changes by callers alter the drawing and hit-test order.
		return children;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRight() {
		return left + width;
	}

	public int getBottom() {
		return top + height;
	}

	/**
	 * Sizes the component to hold all its children.
	 */
	public void prepareLayout() {
		// Both extents are taken before either is set, since setting one may move children.
		int width = children.stream().mapToInt(Component::getRight).max().orElse(0);
		int height = children.stream().mapToInt(Component::getBottom).max().orElse(0);
		setWidth(width);
		setHeight(height);
	}

	public void setOrigin(Point origin) {
		this.origin = origin;
	}

	/**
	 * The area the component was last drawn at, in absolute coordinates.
	 */
	public Rectangle getBounds() {
		return new Rectangle(origin.x, origin.y, getWidth(), getHeight());
	}

	public Content getContent() {
		return content;
	}

	public void setInfo(Content content) {
		this.content = content;
	}

	/**
	 * Draws the component itself into the viewport of its box.
	 */
	protected abstract void draw(Viewport viewport);

	/**
	 * Whether the component covers the given point of its box.
	 */
	protected boolean isFilled(Viewport viewport, int x, int y) {
		return true;
	}

	/**
	 * Draws the component and then its children, each into its own part of the viewport.
	 */
	void render(Viewport viewport) {
		// The component draws before its children, so they paint over it.
		draw(viewport);
		for (Component child : children) {
			child.render(viewport.place(child));
		}
	}

	/**
	 * Finds the innermost component at the given absolute coordinates
	 *
	 * @return the component found, else null
	 */
	public Component hitTest(Renderer renderer, int x, int y) {
		// Only this component's own left and top are subtracted, so x and y must be in the space
		// its position is measured in.
		return findAt(renderer.place(this), x - getLeft(), y - getTop());
	}

	private Component findAt(Viewport viewport, int x, int y) {
		// Right and bottom are exclusive. A child reaching outside this box is never hit there.
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return null;
		}
		// The child drawn last lies on top.
		for (Component child : Lists.reverse(children)) {
			Component inner = child.findAt(viewport.place(child), x - child.getLeft(), y - child.getTop());
			if (inner != null) {
				return inner;
			}
		}
		return isFilled(viewport, x, y) ? this : null;
	}
}
