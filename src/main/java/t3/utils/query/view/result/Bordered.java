/*
 * Default steps for an element drawn inside a frame: addTitleBar makes room for the frame around
 * the existing children and recenters them, and drawBorder paints that frame at the element's full
 * width and height.
 */
package t3.utils.query.view.result;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import t3.utils.explain.node.Component;

public interface Bordered extends ViewFactory {
	int getWidth();
	void setWidth(int width);

	int getHeight();
	void setHeight(int height);

	List getChildren();
	void prepareLayout();

	/**
	 * Height grows by 2 and each child moves down one row, leaving the top and bottom rows for the
	 * frame; width becomes at least the content width plus 4.
	 */
	default void addTitleBar(int newWidth) {
		this.prepareLayout();
		this.setHeight(this.getHeight() + 2);
		this.getChildren().forEach(c -> {
			Component child = (Component) c;
			child.setTop(child.getTop() + 1);
		});
		this.setWidth(Math.max(newWidth, this.getWidth() + 4));
		centerChildren();
	}

	default void centerChildren() {
		this.getChildren().forEach(c -> {
			Component child = (Component) c;
			child.setLeft((this.getWidth() - child.getWidth()) / 2);
		});
	}
	default void drawBorder(TextPainter painter) {
		painter.drawString(0, 0, "┌" + StringUtils.repeat( '─', this.getWidth() - 2) + "┐");
		for (int i = 0; i < this.getHeight() - 2; i++)
			painter.drawString(0, i + 1, "│" + StringUtils.repeat(' ', this.getWidth() - 2) + "│");
		painter.drawString(0, this.getHeight() - 1, "└" + StringUtils.repeat('─', this.getWidth() - 2) + "┘");
	}
}
