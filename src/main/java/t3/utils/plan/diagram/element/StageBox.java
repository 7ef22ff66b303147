/*
 * Renders one execution stage as a bordered box. setDocument stacks an icon, the title lines and,
 * for the default stage only, a duration label, then sets a hover text holding the stage's
 * formatted BSON. The duration label is kept in the bottom-right corner: it is placed again
 * whenever width or height changes, because the result layout resizes the box after setDocument.
 * stageIcon picks the icon from the stage type.
 */
package t3.utils.plan.diagram.element;

import com.mongodb.DBObject;

import t3.utils.bson.text.QueryPlanFormatter;
import t3.utils.explain.ChartData;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.Bordered;
import t3.utils.query.view.result.TextPainter;
import t3.utils.explain.node.model.JsonNode;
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

/**
 * Render of a Stage object from an explain output with stats
 */
public class StageBox extends JsonNode implements Bordered {

    /**
     * Null unless the stage is the default one and has a non-negative duration; placeDurationLabel
     * checks for null.
     */
    private TimeLabel durationLabel = null;

    public StageBox(Component parent) {
        super(parent);
    }

    @Override
    public void setDocument(ChartData document) {
        super.setDocument(document);

        final IconLabel icon = createTag(stageIcon(getDocument()));
        icon.setTop(0);

        // A multi-line title gets one text row per line, starting right below the icon; afterwards
        // top is one past the last row used.
        final String[] text = getDocument().getTitle().split("\n");

        int top = icon.getBottom();
        for (int i = 0; i < text.length; ++i) {
            createText(text[i]).setTop(top++);
        }

        // only the default stage shows its duration

        if (getDocument().isDefault()) {
            // A negative duration means there is none, and no label is created.
            long duration = getDocument().getDuration();
            if (duration >= 0) {
                durationLabel = createTime(duration);
                durationLabel.setTop(top++);
                durationLabel.setInfo(new TextCell(
                    "Stage duration",
                    String.format(
                        "This stage added %d millisecond(s) to query running time",
                        duration
                    )
                ));
            }
        }
        addTitleBar(0);

        // Gives the label its first position; later resizes may move it again.
        placeDurationLabel();

        // the info shows the formatted bson of the stage

        final DBObject task = document.getResult().getObject();
        final String info = new QueryPlanFormatter().format(task).text;
        setInfo(new TextCell(String.join(" ", text), info));
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        centerChildren();

        placeDurationLabel();
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);

        placeDurationLabel();
    }

    /**
     * Two columns from the right and two rows from the bottom: width 20 and a 5-character label
     * give left 13, and height 6 gives top 4.
     */
    private void placeDurationLabel() {
        if (durationLabel != null) {
            durationLabel.setLeft(getWidth() - durationLabel.getWidth() - 2);
            durationLabel.setTop(getHeight() - 2);
        }
    }

    @Override
    public void draw(Viewport viewport) {
        drawBorder((TextPainter)viewport);
    }

    /**
     * Checks run in order and the first matching type wins; scan steps add a ↓ or ↑ prefix taken
     * from their result's direction. A stage type not listed throws IllegalArgumentException,
     * which aborts setDocument.
     */
    private static String stageIcon(ChartData stage) {
        if (stage instanceof AggregationStep)
            return "$";

        if (stage instanceof CollectionScanStep) {
            boolean forward = ((CollectionScanStage)stage.getResult()).isForward();
            return (forward ? "↓" : "↑") + "{}";
        }

        if (stage instanceof FetchStep)
            return "_id → {}";

        if (stage instanceof FilterStep)
            return "←Y";

        if (stage instanceof GeoNear2DStep)
            return "2D";

        if (stage instanceof IdHackStep)
            return "_id → {}";

        if (stage instanceof IndexScanStep) {
            boolean forward = ((IndexScanStage)stage.getResult()).isForward();
            return (forward ? "↓" : "↑") + "≡";
        }

        if (stage instanceof LimitStep)
            return "→│";

        if (stage instanceof OrStep)
            return "+Y";

        if (stage instanceof ProjectionStep)
            return "{±}";

        if (stage instanceof SingleShardStep)
            return "←=";

        if (stage instanceof ShardingFilterStep)
            return "AA←BA";

        if (stage instanceof ShardMergeStep)
            return "←C+A+B";

        if (stage instanceof ShardMergeSortStep)
            return "←A+B+C";

        if (stage instanceof SkipStep)
            return "│→";

        if (stage instanceof SortBufferStep)
            return "[AB]";

        if (stage instanceof SortStep)
            return "ABC";

        if (stage instanceof SortKeyGeneratorStep)
            return "{} → A";

        if (stage instanceof SplitMergeStep)
            return "←A+B";

        if (stage instanceof SubplanStep)
            return "←?→";

        if (stage instanceof TextStep)
            return "←TXT";

        if (stage instanceof TextMatchStep)
            return "~Y";

        if (stage instanceof UnknownStep)
            return "??";

        if (stage instanceof UnsupportedStep)
            return "N/A";

        throw new IllegalArgumentException(String.format(
            "no icon for %s", stage.getClass().getSimpleName()
        ));
    }
}
