/*
 * Draws one plan stage as a bordered box. The box holds an icon picked from the concrete step type
 * and one text line per newline in the title. A default stage with a known duration also gets a
 * time figure in the bottom-right corner. setDocument builds these children top-down and lays them
 * out. Later setWidth and setHeight calls recentre the children and return the duration to its
 * corner.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;

import t3.utils.explain.ChartData;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.JsonNode;
import t3.utils.explain.node.ui.ContainerNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.explain.stage.CollectionScanStage;
import t3.utils.explain.stage.IndexScanStage;
import t3.utils.explain.steps.AggregationStep;
import t3.utils.explain.steps.CollectionScanStep;
import t3.utils.explain.steps.FetchStep;
import t3.utils.explain.steps.FilterStep;
import t3.utils.explain.steps.GeoNear2DStep;
import t3.utils.explain.steps.IdHackStep;
import t3.utils.explain.steps.IndexScanStep;
import t3.utils.explain.steps.LimitStep;
import t3.utils.explain.steps.OrStep;
import t3.utils.explain.steps.ProjectionStep;
import t3.utils.explain.steps.ShardMergeSortStep;
import t3.utils.explain.steps.ShardMergeStep;
import t3.utils.explain.steps.ShardingFilterStep;
import t3.utils.explain.steps.SingleShardStep;
import t3.utils.explain.steps.SkipStep;
import t3.utils.explain.steps.SortBufferStep;
import t3.utils.explain.steps.SortKeyGeneratorStep;
import t3.utils.explain.steps.SortStep;
import t3.utils.explain.steps.SplitMergeStep;
import t3.utils.explain.steps.SubplanStep;
import t3.utils.explain.steps.TextMatchStep;
import t3.utils.explain.steps.TextStep;
import t3.utils.explain.steps.UnknownStep;
import t3.utils.explain.steps.UnsupportedStep;

public class StageFigure extends JsonNode implements ContainerNode {

	private ImageFigure titleFigure;
	private TimeFigure durationFigure = null;

	public StageFigure(Component owner) {
		super(owner);
	}

	@Override
	public void paint(GC gc) {
		drawBorder(gc);
	}

	@Override
	public void setDocument(ChartData stage) {
		super.setDocument(stage);
		// iconPath throws for any step type it does not list, so a stage can only be shown once
		// its step class has an icon entry.
		titleFigure = createImage(iconPath(getDocument()));
		titleFigure.setTop(0);
		var titleLines = getDocument().getTitle().split("\n");
		TextFigure textFigure;
		// top accumulates downward from the icon's bottom. For example, an icon bottom of 24 and
		// 16-pixel lines place the lines at 24, 40 and 56.
		var top = titleFigure.getBottom();
		for (var i = 0; i < titleLines.length; i++) {
			textFigure = createText(titleLines[i]);
			textFigure.setTop(top);
			top += textFigure.getHeight();
		}
		// Only default documents can show a duration, and a negative duration shows none.
		if (getDocument().isDefault()) {
			long duration = getDocument().getDuration();
			if (duration >= 0) {
				durationFigure = createTime(duration);
				// This top is provisional; updateDurationPosition moves the figure into the bottom
				// corner once the box has its size.
				durationFigure.setTop(top + getCharWidth() / 2);
				durationFigure.setInfo(new TextCell("Stage duration",
						String.format("This stage added %d millisecond(s) to query running time", duration)));
			}
		}
		layoutChildren(0);
		updateDurationPosition();
	}

	@Override
	public void setWidth(final int newWidth) {
		super.setWidth(newWidth);
		// centerChildren and the duration update follow super.setWidth because both read the new
		// width.
		centerChildren();
		updateDurationPosition();
	}

	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		updateDurationPosition();
	}

	@Override
	public int getBottomPadding() {
		// Half a character of bottom padding when a duration is shown, matching the gap placed
		// above it.
		return durationFigure == null ? ContainerNode.super.getBottomPadding() : getCharWidth() / 2;
	}

	// keeps the duration in the bottom right corner
	private void updateDurationPosition() {
		if (durationFigure != null) {
			// Example: width 200, height 100, a duration 40 by 16 and char width 8 put the figure
			// at left 152 and top 80.
			durationFigure.setLeft(getWidth() - durationFigure.getWidth() - getCharWidth());
			durationFigure.setTop(getHeight() - durationFigure.getHeight() - getCharWidth() / 2);
		}
	}
	
	@Override
	protected void draw(Viewport viewport) {
		attach((DocumentView)viewport);
	}

	/**
	 * The checks run in order and the first matching instanceof wins. The scan steps also cast
	 * their result to the matching stage class to choose an icon for the scan direction.
	 */
	private static String iconPath(ChartData step) {
		if (step instanceof AggregationStep)
			return "/t3/explain/icons/cog_arrow_left.png";
		if (step instanceof CollectionScanStep)
			return ((CollectionScanStage)step.getResult()).isForward() ? "/t3/explain/icons/table_arrow_down.png" : "/t3/explain/icons/table_arrow_up.png";
		if (step instanceof FetchStep)
			return "/t3/explain/icons/table_lookup.png";
		if (step instanceof FilterStep)
			return "/t3/explain/icons/filter.png";
		if (step instanceof GeoNear2DStep)
			return "/t3/explain/icons/map.png";
		if (step instanceof IdHackStep)
			return "/t3/explain/icons/id_hack.png";
		if (step instanceof IndexScanStep)
			return ((IndexScanStage)step.getResult()).isForward() ? "/t3/explain/icons/index_scan_az.png" : "/t3/explain/icons/index_scan_za.png";
		if (step instanceof LimitStep)
			return "/t3/explain/icons/formatting_top_items.png";
		if (step instanceof OrStep)
			return "/t3/explain/icons/or.png";
		if (step instanceof ProjectionStep)
			return "/t3/explain/icons/projection.png";
		if (step instanceof SingleShardStep)
			return "/t3/explain/icons/arrow_left.png";
		if (step instanceof ShardingFilterStep)
			return "/t3/explain/icons/filter_key.png";
		if (step instanceof ShardMergeStep)
			return "/t3/explain/icons/merge.png";
		if (step instanceof ShardMergeSortStep)
			return "/t3/explain/icons/sort_merge.png";
		if (step instanceof SkipStep)
			return "/t3/explain/icons/formatting_bottom_items.png";
		if (step instanceof SortBufferStep)
			return "/t3/explain/icons/sort_buffer.png";
		if (step instanceof SortStep)
			return "/t3/explain/icons/sort_asc_az.png";
		if (step instanceof SortKeyGeneratorStep)
			return "/t3/explain/icons/sort_key_generator.png";
		if (step instanceof SplitMergeStep)
			return "/t3/explain/icons/merge.png";
		if (step instanceof SubplanStep)
			return "/t3/explain/icons/subplan.png";
		if (step instanceof TextStep)
			return "/t3/explain/icons/text.png";
		if (step instanceof TextMatchStep)
			return "/t3/explain/icons/text_match.png";
		if (step instanceof UnknownStep)
			return "/t3/explain/icons/cog.png";
		if (step instanceof UnsupportedStep)
			return "/t3/explain/icons/cancel.png";
		// Any other step type is rejected rather than drawn without an icon.
		throw new IllegalArgumentException(String.format("no icon for %s", step.getClass().getSimpleName()));
	}
}
