/*
 * Lays out one query result as a graph of figures. Its stages go in a row from left to right, each
 * with an optional target figure below it, and its child results go in a column to the right as
 * nested layouts. layoutStages first walks the stages, tracking the running left edge and the
 * lowest bottom. It then walks the child results, tracking their running top and widest width, and
 * stretches the last stage so every outgoing arrow meets it. Finally it sizes this layout and
 * attaches all collected figures as children. The layout paints nothing itself and reports no
 * point as filled.
 */
package t3.utils.explain.figure;

import java.util.ArrayList;

import org.eclipse.swt.graphics.GC;

import app.utils.TextUtils;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.GroupNode;
import t3.utils.explain.node.ui.RenderContext;

public class PlanLayoutFigure extends GroupNode implements RenderContext {

	public PlanLayoutFigure(Component owner) {
		super(owner);
	}

	/**
	 * Paints nothing; everything visible comes from the child figures that layoutStages attaches.
	 */
	@Override
	public void paint(GC gc) {
	}

	@Override
	protected void draw(Viewport viewport) {
	}

	/**
	 * Reports no point as filled, leaving every point to the children.
	 */
	@Override
	protected boolean isFilled(Viewport viewport, int x, int y) {
		return false;
	}

	/**
	 * Collects every figure in local lists and attaches them only at the end, after the last
	 * stage's height and the positions that depend on it are final.
	 */
	public void layoutStages(QueryResult queryResult) {
		var subResults = queryResult.getChildren();
		// left is the x where the next figure starts, and bottom is the lowest y reached so far;
		// together they become this layout's size.
		var left = 0;
		var bottom = 0;
		var stageFigures = new ArrayList<StageFigure>();
		var dimensionFigures = new ArrayList<SourceFigure>();
		var arrows = new ArrayList<ArrowShape>();
		var nextArrows = new ArrayList<ArrowShape>();
		var countLabels = new ArrayList<CountFigure>();
		var textFigures = new ArrayList<TextFigure>();
		var subLayouts = new ArrayList<PlanLayoutFigure>();
		CountFigure countLabel;
		ArrowShape arrow;
		StageFigure stageFigure = null;
		// The last* variables hold the figures of the most recent stage, and each stage resets
		// them. Only the final stage's arrow, label and target are therefore shifted if that stage
		// is later made taller.
		ArrowShape lastArrow = null;
		SourceFigure dimensionFigure;
		ArrowShape lastNextArrow = null;
		TextCell explanation;
		TextFigure textFigure;
		TextFigure lastTextFigure = null;
		StageFigure lastStageFigure = null;
		SourceFigure lastSourceFigure = null;
		var stages = queryResult.getStages();
		// stages of this result are laid out left to right, joined by horizontal arrows
		for (int i = 0; i < stages.size(); i++) {
			var stage = stages.get(i);
			var count = stage.getExamined();
			// Every stage but the first is preceded by a ten-character connector, with its head
			// centred on the first text line by lifting it half the head size.
			if (i > 0) {
				arrow = createArrowFor(count, new Size(getCharWidth() * 10, 0), new Size(0, 0));
				arrow.setLeft(left);
				arrow.setTop(getTextHeight() - arrow.getHeadSize() / 2);
				arrow.setInfo(new TextCell("Stage execution step",
						"This arrow indicates processing of the documents within the same stage"));
				arrows.add(arrow);
				// A negative examined count still gets a connector but no count label.
				if (count >= 0) {
					countLabel = createCount(count);
					// Right-aligned to the arrow's end with one character of margin;
					// lastStageFigure is still the previous stage here and is set because i > 0.
					countLabel.setLeft(arrow.getRight() - countLabel.getWidth() - getCharWidth());
					countLabel.setTop(lastStageFigure.getTop() - arrow.getLineWidth() / 2);
					countLabel.setInfo(new TextCell("Documents examined",
							String.format("%d document(s)", count)));
					countLabels.add(countLabel);
				}
				left = arrow.getRight();
				bottom = Math.max(bottom, arrow.getBottom());
			}
			stageFigure = createStage(stage);
			stageFigure.setLeft(left);
			stageFigure.setTop(0);
			stageFigures.add(stageFigure);
			lastStageFigure = stageFigure;
			lastArrow = null;
			lastSourceFigure = null;
			lastTextFigure = null;
			var dimension = stage.getDimension();
			if (dimension != null) {
				// the accessed target is drawn below its stage
				dimensionFigure = createSource(dimension, stageFigure.getWidth() - getCharWidth() * 6,
						stageFigure.getWidth() * 2);
				if (stageFigure.getWidth() < dimensionFigure.getWidth())
					stageFigure.setWidth(dimensionFigure.getWidth());
				dimensionFigure.setLeft(stageFigure.getLeft() + (stageFigure.getWidth() - dimensionFigure.getWidth()) / 2);
				// Leaves a gap of two text lines between stage and target, which the I/O arrow
				// crosses.
				dimensionFigure.setTop(stageFigure.getBottom() + getTextHeight() * 2);
				dimensionFigures.add(dimensionFigure);
				lastSourceFigure = dimensionFigure;
				// The values from getMinVersion and getMaxVersion serve as the I/O count and byte
				// estimate; a negative value suppresses the matching text.
				var ioCount = dimension.getMinVersion();
				var ioBytes = dimension.getMaxVersion();
				if (stage.fetchesDocuments()) {
					// A fetching stage gets a zigzag. It goes down half the gap, across two thirds
					// of the target's inner width, then down past the target's top by a text
					// height plus the width of the count digits.
					arrow = createArrowFor(ioCount, new Size(0, 0),
							new Size(0, (dimensionFigure.getTop() - stageFigure.getBottom()) / 2),
							new Size((dimensionFigure.getWidth() - 2 * getCharWidth()) * 2 / 3,
									(dimensionFigure.getTop() - stageFigure.getBottom()) / 2),
							new Size((dimensionFigure.getWidth() - 2 * getCharWidth()) * 2 / 3,
									dimensionFigure.getTop() - stageFigure.getBottom() + getTextHeight() + digitWidth(ioCount)));
					// Both arrow kinds start two characters in from the target's left edge, at the
					// stage's bottom.
					arrow.setLeft(dimensionFigure.getLeft() + 2 * getCharWidth());
					arrow.setTop(stageFigure.getBottom());
					arrow.setInfo(new TextCell("Random I/O operation",
							String.format("The zigzag arrow indicates that the target %s is accessed in random order",
									dimension.getType().toLowerCase())));
					if (ioCount >= 0) {
						explanation = new TextCell("I/O operation count",
								String.format("%d I/O operation(s)%s", ioCount,
										ioBytes >= 0 ? String.format(", estimated %d byte(s)", ioBytes) : ""));
						// Only a known byte estimate yields a visible label. The count appears
						// solely in that label's explanation, so a known count with unknown bytes
						// shows no text.
						if (ioBytes >= 0) {
							textFigure = createText(TextUtils.formatBytes(ioBytes));
							textFigure.setLeft(arrow.getRight() - (arrow.getHeadSize() - arrow.getLineWidth()) / 2 + getCharWidth());
							// Vertically centred in the gap between stage and target.
							textFigure.setTop((stageFigure.getBottom() + dimensionFigure.getTop() - getTextHeight()) / 2);
							textFigure.setInfo(explanation);
							textFigures.add(textFigure);
							lastTextFigure = textFigure;
						}
					}
				} else {
					// widen the target figure so the arrow head and its count fit
					var headroom = ArrowShape.computeHeadSpan(digitWidth(ioCount));
					if (headroom > dimensionFigure.getWidth() / 2 - 3 * getCharWidth() - 16) {
						dimensionFigure.setWidth((headroom + 3 * getCharWidth() + 16) * 2);
						if (stageFigure.getWidth() < dimensionFigure.getWidth())
							stageFigure.setWidth(dimensionFigure.getWidth());
						dimensionFigure
								.setLeft(stageFigure.getLeft() + (stageFigure.getWidth() - dimensionFigure.getWidth()) / 2);
					}
					// An L-shaped arrow: it goes down past the target's top by half a text height
					// plus 16, then right along the leg computed above.
					arrow = createArrowFor(ioCount, new Size(0, 0),
							new Size(0, dimensionFigure.getTop() - stageFigure.getBottom() + getTextHeight() / 2 + 16),
							new Size(dimensionFigure.getWidth() / 2 - 3 * getCharWidth() - 16,
									dimensionFigure.getTop() - stageFigure.getBottom() + getTextHeight() / 2 + 16));
					arrow.setLeft(dimensionFigure.getLeft() + 2 * getCharWidth());
					arrow.setTop(stageFigure.getBottom());
					arrow.setInfo(new TextCell("Sequential I/O operation",
							String.format("The L-shaped arrow indicates that the target %s is accessed sequentially",
									dimension.getType().toLowerCase())));
					if (ioCount >= 0) {
						explanation = new TextCell("I/O operation count",
								String.format("%d I/O operation(s)%s", ioCount,
										ioBytes >= 0 ? String.format(", estimated %d byte(s)", ioBytes) : ""));
						if (ioBytes >= 0) {
							textFigure = createText(TextUtils.formatBytes(ioBytes));
							// Placed just right of the L's vertical line.
							textFigure.setLeft(arrow.getLeft() + arrow.getLineWidth() + getCharWidth());
							textFigure.setTop((stageFigure.getBottom() + dimensionFigure.getTop() - getTextHeight()) / 2);
							textFigure.setInfo(explanation);
							textFigures.add(textFigure);
							lastTextFigure = textFigure;
						}
					}
				}
				// Both branches leave their I/O arrow here for the shared bookkeeping.
				arrows.add(arrow);
				lastArrow = arrow;
				// The stage and its target share the stage's possibly widened width, so the next
				// connector starts at the stage's right edge.
				left = stageFigure.getRight();
				bottom = Math.max(bottom, dimensionFigure.getBottom());
			} else {
				left = stageFigure.getRight();
				bottom = Math.max(bottom, stageFigure.getBottom());
			}
		}
		// subLeft holds the widest child layout and subBottom the bottom of the stacked children.
		// subTop is the y where the next outgoing arrow leaves the last stage, starting one text
		// line down.
		var subLeft = 0;
		var subBottom = 0;
		var subTop = getTextHeight();
		PlanLayoutFigure subStages;
		// The gap before the child column grows four characters per child, so each return route
		// has its own lane. Child i's vertical sits (4i+3) characters left of the column, and even
		// the last stays 7 characters clear. For example, three children give an 18-character gap.
		var indent = subResults.isEmpty() ? 0 : (6 + subResults.size() * 4) * getCharWidth();
		// sub results are stacked vertically to the right, each reached by its own arrow
		for (var i = 0; i < subResults.size(); i++) {
			var subResult = subResults.get(i);
			var recordCount = subResult.getDocumentCount();
			// Each child result gets its own nested layout, whose bottom and width are read right
			// after placement to advance the column.
			subStages = createPlanLayout(subResult);
			subStages.setLeft(left + indent);
			// Children after the first are separated by two text lines.
			subStages.setTop(i == 0 ? subBottom : subBottom + getTextHeight() * 2);
			subBottom = subStages.getBottom();
			subLeft = Math.max(subLeft, subStages.getWidth());
			subLayouts.add(subStages);
			// The first child sits level with the stages, so a straight arrow suffices. Later
			// children get a path along the child's row, down its own vertical lane, and back
			// along the arrow's own row to the stage edge.
			if (i == 0) {
				arrow = createArrowFor(recordCount, new Size(indent - 1, 0), new Size(0, 0));
			} else {
				arrow = createArrowFor(recordCount, new Size(indent - 1, subStages.getTop() - subTop + getTextHeight()),
						new Size(indent - 1 - (4 * i + 3) * getCharWidth(), subStages.getTop() - subTop + getTextHeight()),
						new Size(indent - 1 - (4 * i + 3) * getCharWidth(), 0), new Size(0, 0));
			}
			arrow.setLeft(left);
			arrow.setTop(subTop - arrow.getHeadSize() / 2);
			// Each outgoing arrow leaves the stage at its own height, at least one text line below
			// the previous arrow.
			subTop += Math.max(getTextHeight(), arrow.getHeadSize());
			arrow.setInfo(
					new TextCell("Next stage", "This arrow indicates transfer of the documents to the next stage"));
			nextArrows.add(arrow);
			lastNextArrow = arrow;
			if (recordCount >= 0) {
				countLabel = createCount(recordCount);
				countLabel.setLeft(arrow.getRight() - countLabel.getWidth() - getCharWidth());
				countLabel.setTop(subStages.getTop() - arrow.getLineWidth() / 2);
				countLabel.setInfo(new TextCell("Document count",	String.format("%d document(s)", recordCount)));
				countLabels.add(countLabel);
			}
		}
		// the last stage must be tall enough for all outgoing arrows
		if (lastNextArrow != null) {
			// subTop has moved past the last arrow; subtracting one head and adding a text line
			// gives the height the last stage needs. Example: text height 16, head 10 and two
			// children give subTop 48 and a required height of 54.
			var heightDelta = subTop - lastNextArrow.getHeadSize() + getTextHeight() * 1;
			if (lastStageFigure.getHeight() < heightDelta) {
				// newHeight is the amount the stage grew. The stage's I/O arrow, byte label and
				// target move down by it so they stay below the stage.
				var newHeight = heightDelta - lastStageFigure.getHeight();
				lastStageFigure.setHeight(heightDelta);
				if (lastArrow != null)
					lastArrow.setTop(lastArrow.getTop() + newHeight);
				if (lastTextFigure != null)
					lastTextFigure.setTop(lastTextFigure.getTop() + newHeight);
				if (lastSourceFigure != null) {
					lastSourceFigure.setTop(lastSourceFigure.getTop() + newHeight);
					bottom = Math.max(bottom, lastSourceFigure.getBottom());
				} else
					bottom = Math.max(bottom, lastStageFigure.getBottom());
			}
		}
		// Width covers the stage row, the indent and the widest child; height is whichever of the
		// stage row and the child column reaches lower.
		setWidth(left + indent + subLeft);
		setHeight(Math.max(bottom, subBottom));
		stageFigures.stream().forEach(this::addChild);
		subLayouts.stream().forEach(this::addChild);
		dimensionFigures.stream().forEach(this::addChild);
		arrows.stream().forEach(this::addChild);
		nextArrows.stream().forEach(this::addChild);
		textFigures.stream().forEach(this::addChild);
		countLabels.stream().forEach(this::addChild);
	}

}
