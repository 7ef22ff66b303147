/*
 * Builds the header box for a whole query explanation. It shows an icon chosen by whether the
 * explanation failed, the given text below it and, when a duration is known, a time figure.
 * setText stacks these children, lays them out with a padding of 10, then right-aligns the
 * duration against the resulting width.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.ExplainNode;
import t3.utils.explain.node.ui.ContainerNode;
import t3.utils.explain.node.ui.DocumentView;

public class QueryDurationFigure extends ExplainNode implements ContainerNode {

	private TimeFigure durationFigure = null;
	
	public QueryDurationFigure(Component owner) {
		super(owner);
	}

	public void setText(String text) {
		var titleFigure = createImage(getExplanation().isFailed() ? "/t3/explain/icons/table_error.png" : "/t3/explain/icons/table_valid.png");
		TextFigure textFigure = createText(text);
		textFigure.setTop(titleFigure.getBottom());
		// A negative query duration means no duration is known, so no duration figure is made and
		// the bottom padding stays at its default.
		var duration = getQueryDurationMillis();
		if (duration >= 0) {
			durationFigure = createTime(duration);
			durationFigure.setTop(textFigure.getBottom() + getCharWidth() / 2);
			durationFigure.setInfo(new TextCell("Total request duration",
					String.format("The entire query took %d millisecond(s) to run", duration)));
		}
		layoutChildren(1 * 10);
		updateDurationPosition();
	}

	@Override
	public int getBottomPadding() {
		// With a duration figure present, the bottom padding is half a character width, matching
		// the gap set above the duration.
		return durationFigure == null ? ContainerNode.super.getBottomPadding() : getCharWidth() / 2;
	}

	private void updateDurationPosition() {
		// Must run after layoutChildren, because it reads the width that layout produces.
		if (durationFigure != null)
			durationFigure.setLeft(getWidth() - durationFigure.getWidth() - getCharWidth());
	}

	@Override
	public void paint(GC gc) {
		drawBorder(gc);
	}

	@Override
	protected void draw(Viewport viewport) {
		attach((DocumentView)viewport);
	}

}
