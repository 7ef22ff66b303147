/*
 * populate lays out the whole diagram left to right from the explanation's query result, placing
 * each figure from the previous one's edges and the character size. This view is not itself drawn:
 * it reports a size of -1, paints nothing, has no owner or parent node and ignores addChild.
 * Figures made by the RenderContext helpers therefore have no owner and reach the diagram only
 * through the explicit container.addChild calls.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.graphics.GC;

import t3.utils.queryplan.ExplainResult;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Container;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.View;
import t3.utils.explain.figure.ArrowShape;
import t3.utils.explain.figure.CountFigure;
import t3.utils.explain.figure.PlanLayoutFigure;
import t3.utils.explain.figure.QueryDurationFigure;
import t3.utils.explain.figure.TextFigure;

/**
	Top-level layout: the result title, the result arrow with its document count
	and the query plan.
*/
public class ResultLayoutView extends View implements RenderContext {

	public ResultLayoutView() {
	}

	@Override
	public void populate(Container container) {
		ExplainResult explanation = getContext().getExplanation();
		QueryResult result = explanation.getStage();
		long count = result.getDocumentCount();
		int textHeight = getTextHeight();
		int indent = 2 * getCharWidth();
		// With a char width of 8 and a text height of 16, the title sits at left 16, top 16.
		QueryDurationFigure title = createDuration(explanation.isFailed() ? "Failure" : "Result");
		title.setTop(textHeight);
		title.setLeft(indent);
		container.addChild(title);
		// The arrow is ten characters long, 80 pixels in that example, with points going from x 80
		// back to x 0; its cap and width come from the count.
		ArrowShape arrow = createArrowFor(count, new Size(getCharWidth() * 10, 0), new Size(0, 0));
		// This centers the arrow head on the title's text-height line: a head size of 6 gives a
		// top of 16 + 16 - 3 = 29.
		arrow.setTop(title.getTop() + getTextHeight() - arrow.getHeadSize() / 2);
		arrow.setLeft(title.getRight());
		arrow.setInfo(new TextCell("Query result", "The produced documents are returned as a result of the query"));
		container.addChild(arrow);
		PlanLayoutFigure plan = createPlanLayout(result);
		plan.setTop(title.getTop());
		plan.setLeft(arrow.getRight());
		container.addChild(plan);
		// A negative count gets no label, though it still shapes the arrow through createArrowFor.
		if (count >= 0) {
			CountFigure number = createCount(count);
			number.setInfo(new TextCell("Document count", String.format("%d document(s)", count)));
			// The label is right-aligned one character short of the arrow's right end, and its top
			// is raised by half the arrow's line width.
			number.setLeft(arrow.getRight() - number.getWidth() - getCharWidth());
			number.setTop(title.getTop() - arrow.getLineWidth() / 2);
			container.addChild(number);
		}
		// Whitespace-only text anchored at the plan's bottom-right corner, added as the last
		// child.
		TextFigure padding = createText("  ");
		padding.setLeft(plan.getRight());
		padding.setTop(plan.getBottom());
		container.addChild(padding);
	}

	@Override
	public int getWidth() {
		return -1;
	}

	@Override
	public int getHeight() {
		return -1;
	}

	@Override
	public void paint(GC gc) {
	}

	@Override
	public Component getOwner() {
		return null;
	}

	@Override
	public void addChild(Component child) {
	}

	@Override
	public Component getParentNode() {
		return null;
	}

	// Not called: draws corner brackets and tick marks at fixed positions.
	private void addBrackets(Container container) {
		//br1
		ArrowShape br1 = createArrow(1, 2, 1,
			new Size[] {
				new Size(0, 50),
				new Size(0, 0),
				new Size(50, 0)
			});
		br1.setLeft(25);
		br1.setTop(25);
		container.addChild(br1);
		//br2
		ArrowShape br2 = createArrow(1, 2, 1,
			new Size[] {
				new Size(0, 0),
				new Size(50, 0),
				new Size(50, 50)
			});
		br2.setLeft(225);
		br2.setTop(25);
		container.addChild(br2);
		//br3
		ArrowShape br3 = createArrow(1, 2, 1,
			new Size[] {
				new Size(50, 0),
				new Size(50, 50),
				new Size(0, 50)
			});
		br3.setLeft(225);
		br3.setTop(225);
		container.addChild(br3);
		//br4
		ArrowShape br4 = createArrow(1, 2, 1,
			new Size[] {
				new Size(50, 50),
				new Size(0, 50),
				new Size(0, 0)
			});
		br4.setLeft(25);
		br4.setTop(225);
		container.addChild(br4);
		//dash1
		ArrowShape dash1 = createArrow(5, 2, 1,
			new Size[] {
				new Size(0, 50),
				new Size(0, 0)
			});
		dash1.setLeft(150);
		dash1.setTop(25);
		container.addChild(dash1);
		//dash2
		ArrowShape dash2 = createArrow(5, 2, 1,
			new Size[] {
				new Size(0, 0),
				new Size(50, 0)
			});
		dash2.setLeft(225);
		dash2.setTop(150);
		container.addChild(dash2);
		//dash3
		ArrowShape dash3 = createArrow(5, 2, 1,
			new Size[] {
				new Size(0, 0),
				new Size(0, 50)
			});
		dash3.setLeft(150);
		dash3.setTop(225);
		container.addChild(dash3);
		//dash4
		ArrowShape dash4 = createArrow(5, 2, 1,
			new Size[] {
				new Size(50, 0),
				new Size(0, 0)
			});
		dash4.setLeft(25);
		dash4.setTop(150);
		container.addChild(dash4);
	}

}
