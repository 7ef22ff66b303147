/*
 * Maps coordinates local to a fixed rectangle of a renderer to and from the renderer's own
 * coordinates, throwing ViewportException for any point outside the rectangle. The rectangle is
 * fixed at construction, and subclasses decide through place how a component gets its own
 * viewport.
 */
package t3.utils.explain.node;

public abstract class Viewport {

	private final Renderer canvas;
	private final int left;
	private final int top;
	private final int width;
	private final int height;


	protected Viewport(Renderer canvas, int left, int top, int width, int height) {
		this.canvas = canvas;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}


	protected Renderer getCanvas() {
		return canvas;
	}


	protected int getLeft() {
		return this.left;
	}

	protected int getTop() {
		return this.top;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Local x must lie in 0 to width - 1, so with left 10 and width 5, x 2 gives 12 while x 5
	 * throws.
	 */
	protected int toAbsoluteX(int x) {
		if (x < 0 || x >= width)
			throw new ViewportException("x coordinate outside the viewport");
		return this.left + x;
	}

	protected int toAbsoluteY(int y) {
		if (y < 0 || y >= height)
			throw new ViewportException("y coordinate outside the viewport");
		return this.top + y;
	}

	/**
	 * This is the inverse check: with left 10 and width 5, x 14 gives 4 and x 15 throws.
	 */
	protected int toLocalX(int x) {
		if (x < this.left || x >= this.left + width)
			throw new ViewportException("x coordinate outside the viewport");
		return x - this.left;
	}

	protected int toLocalY(int y) {
		if (y < this.top || y >= this.top + height)
			throw new ViewportException("y coordinate outside the viewport");
		return y - this.top;
	}

	public abstract Viewport place(Component item);
}
