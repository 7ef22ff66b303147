/*
 * Adds padded layout, centering and a border to a render context whose children are components.
 * layoutChildren runs the implementer's prepareLayout, then pads the height and width and centers
 * the children; the padding comes from the shared character size.
 */
package t3.utils.explain.node.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

import t3.utils.explain.node.Component;

public interface ContainerNode extends RenderContext {

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int width);

	List getChildren();

	void prepareLayout();

	public default void drawBorder(GC gc) {
		gc.setForeground(getSystemColor(SWT.COLOR_BLACK));
		// The rectangle ends at width-1 and height-1 because SWT outlines cover one pixel more
		// than the size given.
		gc.drawRectangle(0, 0, getWidth() - 1, getHeight() - 1);
	}

	public default void layoutChildren(int minWidth) {
		prepareLayout();
		setHeight(getHeight() + getTopPadding() + getBottomPadding());
		for (Component node : (List<Component>) getChildren()) {
			node.setTop(node.getTop() + getTopPadding());
		}
		setWidth(Math.max(minWidth, getWidth() + getLeftPadding() + getRightPadding()));
		// Centering runs after the width is final. For example, with a width of 232 a child 100
		// wide gets left 66.
		centerChildren();
	}

	public default void centerChildren() {
		for (Component node : (List<Component>) getChildren()) {
			node.setLeft((getWidth() - node.getWidth()) / 2);
		}
	}

	public default int getTopPadding() {
		return getTextHeight() / 2;
	}

	public default int getBottomPadding() {
		return getTextHeight() / 2;
	}

	public default int getLeftPadding() {
		return getCharWidth() * 2;
	}

	public default int getRightPadding() {
		return getCharWidth() * 2;
	}

}
