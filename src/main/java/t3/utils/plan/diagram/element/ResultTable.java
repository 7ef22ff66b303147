/*
 * Lays out one query result: its stages left to right joined by arrows, an optional source box
 * under each stage, and the child results stacked in a column on the right, each linked back by
 * its own routed arrow. layoutStages computes every position in one pass, tracking the running
 * column offsetX and the tallest part, sets this node's size, and only then adds the collected
 * parts as children. draw paints nothing and isFilled never reports a cell, so only the children
 * appear.
 */
package t3.utils.plan.diagram.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.utils.TextUtils;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.QueryDimension;
import t3.utils.queryplan.QueryResult;
import t3.utils.explain.node.Component;
import t3.utils.explain.node.Size;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.ViewFactory;
import t3.utils.explain.node.model.GroupNode;

/**
 * The node responsible to arrange charts and all other graphical parts of the diagram
 * The stages are arranged horizontally, the following results are stacked vertically
 */
public class ResultTable extends GroupNode implements ViewFactory {

    public ResultTable(Component parent) {
        super(parent);
    }

    public void layoutStages(QueryResult r) {
        // render the list of stages
        List children = r.getChildren();
        boolean isFirst = true;
        int offsetX = 0;

        int maxHeight = 0;
        int maxWidth = 0;
        // Columns reserved between the last stage and the child tables: 6 for the first child and
        // 4 more per further child, so each routed arrow gets its own vertical lane. With 3
        // children gap is 6 + 4 * 2 = 14.
        int gap = children.isEmpty() ? 0 : 6 + 4 * (children.size() - 1);
        // Parts are collected in these lists and attached only at the end, once this node's size
        // is set.
        List charts = new ArrayList();
        List progress = new ArrayList();

        List arrows = new ArrayList();
        List resultArrows = new ArrayList();
        List resultCounts = new ArrayList();
        List resultRates = new ArrayList();
        List tables = new ArrayList();

        for (ChartData chartSource : (List<ChartData>) r.getStages()) {
            // Every stage except the first is preceded by a stage arrow. The path (offsetX+6,1) to
            // (offsetX-2,1) is 9 cells wide and offsetX advances by 6, so the new stage's left
            // column is where the arrow starts and the caret lands 2 columns back inside the
            // previous stage's span.
            if (!isFirst) {
                final Panel arrow = createPanel(new Size(offsetX + 6, 1), new Size(offsetX - 2, 1));
                arrow.setInfo(new TextCell(
                    "Stage execution step",
                    "This arrow indicates processing of the documents within the same stage"
                ));
                arrows.add(arrow);
                offsetX += arrow.getWidth() - 3;
                maxHeight = Math.max(maxHeight, arrow.getHeight());

                long recordCount = chartSource.getExamined();
                // A negative examined count means no value, and the label is left out; otherwise
                // it ends one column short of the arrow's right end, one row above it.
                if (recordCount >= 0) {
                    final CountLabel count = createCount(recordCount);
                    count.setLeft(arrow.getRight() - count.getWidth() - 1);
                    count.setTop(arrow.getTop() - 1);
                    count.setInfo(new TextCell(
                        "Document(s) examined",
                        String.format("%d document(s)", recordCount)
                    ));
                    resultCounts.add(count);
                }
            }

            final StageBox chart = createChart(chartSource);

            chart.setLeft(offsetX);
            // Stage boxes are at least two rows taller than the child count, so rows 1 to n, where
            // the child arrows end, lie within the box height.
            if (chart.getHeight() < 2 + children.size())
                chart.setHeight(2 + children.size());

            charts.add(chart);

            final QueryDimension source = chartSource.getDimension();
            // A stage without a source dimension gets no box below it and advances offsetX by its
            // own width only.
            if (source != null) {

                // source available, draw progress bar and connect source to stage

                final SourceBox bar = createProgress(source, chart.getWidth() - 6, chart.getWidth() * 2);

                // The stage is widened to at least the source box width, then the box is centred
                // under it with one empty row between them. Example: chart width 20 and bar width
                // 16 give bar left = chart left + 2.
                if (chart.getWidth() < bar.getWidth())
                    chart.setWidth(bar.getWidth());

                bar.setLeft(chart.getLeft() + (chart.getWidth() - bar.getWidth()) / 2);
                bar.setTop(chart.getBottom() + 1);
                progress.add(bar);

                // These two values are used below as byte and I/O operation counts; a negative
                // value means absent.
                final long bytes = source.getMaxVersion();
                final long ops = source.getMinVersion();

                final Panel arrow;
                // Stages that fetch documents get a zigzag arrow: one row down from the stage's
                // centre column, across to two columns inside the source box, then down into the
                // row just below the box's top edge. Other stages get an L-shaped arrow straight
                // down at that column and then right along that row.
                if (chartSource.fetchesDocuments()) {
                    // random access path

                    arrow = createPanel(
                        // top down
                        new Size(chart.getLeft() + chart.getWidth() / 2, chart.getBottom() - 1),
                        new Size(chart.getLeft() + chart.getWidth() / 2, chart.getBottom()),
                        new Size(bar.getLeft() + 2, chart.getBottom()),
                        new Size(bar.getLeft() + 2, bar.getTop() + 1)
                    );
                    arrow.setInfo(new TextCell(
                        "Random I/O operation",
                        String.format(
                            "The zigzag arrow indicates that the target %s is accessed in random order",
                            source.getType().toLowerCase()
                        )
                    ));

                    // The byte label appears only when both counts are present. It sits on the
                    // stage's bottom coordinate, the row of the zigzag's horizontal run, two
                    // columns right of the centre.
                    if (ops >= 0) {
                        final TextCell info = new TextCell(
                            "I/O operation count",
                            String.format(
                                "%d I/O operation(s)%s",
                                ops,
                                bytes >= 0 ? String.format(", estimated %d byte(s)", bytes) : ""
                                )
                        );
                        if (bytes >= 0) {
                            final TextLabel rate = createText(TextUtils.formatBytes(bytes));
                            rate.setTop(chart.getBottom());
                            rate.setLeft(chart.getLeft() + chart.getWidth() / 2 + 2);
                            rate.setInfo(info);
                            resultRates.add(rate);
                        }
                    }
                } else {
                    // sequential access path

                    arrow = createPanel(
                        // top down
                        new Size(bar.getLeft() + 2, chart.getBottom() - 1),
                        new Size(bar.getLeft() + 2, bar.getTop() + 1),
                        new Size(bar.getRight() - 4, bar.getTop() + 1)
                    );
                    arrow.setInfo(new TextCell(
                        "Sequential I/O operation",
                        String.format(
                            "The L-shaped arrow indicates that the target %s is accessed sequentially",
                            source.getType().toLowerCase()
                        )
                    ));

                    if (ops >= 0) {
                        final TextCell info = new TextCell(
                                "I/O operation count",
                                String.format(
                                        "%d I/O operation(s)%s",
                                        ops,
                                        bytes >= 0 ? String.format(", estimated %d byte(s)", bytes) : ""
                                )
                        );
                        // Here the byte label starts 4 columns into the source box, two columns
                        // right of the vertical arrow.
                        if (bytes >= 0) {
                            final TextLabel rate = createText(TextUtils.formatBytes(bytes));
                            rate.setTop(chart.getBottom());
                            rate.setLeft(bar.getLeft() + 4);
                            rate.setInfo(info);
                            resultRates.add(rate);
                        }
                    }
                }
                arrows.add(arrow);

                // Advance past whichever of the stage and the source box is wider; the height
                // counts from the stage top to the source bottom.
                offsetX += Math.max(chart.getWidth(), bar.getWidth());
                maxHeight = Math.max(maxHeight, bar.getBottom() - chart.getTop());
            }
            else {
                offsetX += chart.getWidth();
                maxHeight = Math.max(maxHeight, chart.getHeight());
            }

            isFirst = false;
        }

        int maxResultWidth = 0;
        int maxResultHeight = 0;
        // Child results stack vertically to the right of the gap, with one empty row between them:
        // heights 5 and 3 give tops 0 and 6 and a total height of 9.
        for (int i = 0; i < children.size(); i++) {
            final QueryResult next = (QueryResult) children.get(i);

            final ResultTable subTable = createResultTable(next);
            subTable.setLeft(offsetX + gap);
            if (i == 0) {
                subTable.setTop(maxResultHeight);
                maxResultHeight = subTable.getHeight();
            }
            else {
                subTable.setTop(maxResultHeight + 1);
                maxResultHeight += subTable.getHeight() + 1;
            }

            maxResultWidth = Math.max(maxResultWidth, subTable.getWidth());
            tables.add(subTable);

            final Panel arrow;
            // The first child's arrow runs straight along row 1. Child i drops into lane offsetX +
            // gap - 4i - 1 and turns on row i + 1 towards the stages, so no two children share a
            // lane or a row. With gap 14, child 1 uses column offsetX + 9 and child 2 uses offsetX
            // + 5; the leftmost lane is always offsetX + 5.
            if (i == 0) {
                arrow = createPanel(
                    new Size(offsetX + gap, 1),
                    new Size(offsetX - 2, 1)
                );
            } else {
                arrow = createPanel(
                        new Size(offsetX + gap, subTable.getTop() + 1),
                        new Size(offsetX + gap - 4 * i - 1, subTable.getTop() + 1),
                        new Size(offsetX + gap - 4 * i - 1, i + 1),
                        new Size(offsetX - 2, i + 1)
                );
            }
            resultArrows.add(arrow);
            arrow.setInfo(new TextCell(
                "Next stage",
                "This arrow indicates transfer of the documents to the next stage"
            ));

            long recordCount = next.getDocumentCount();
            // A negative document count is skipped; otherwise the label ends at the child table's
            // left edge, two rows above the arrow's bottom.
            if (recordCount >= 0) {
                final CountLabel count = createCount(recordCount);
                count.setLeft(offsetX + gap - count.getWidth());
                count.setTop(arrow.getBottom() - 2);
                count.setInfo(new TextCell(
                    "Document count",
                    String.format("%d document(s)", recordCount)
                ));
                resultCounts.add(count);
            }
        }

        // Width spans the stages, the gap and the widest child; with no children gap and
        // maxResultWidth are 0, so it is just the stage span.
        setWidth(offsetX + gap + maxResultWidth);
        setHeight(Math.max(maxHeight, maxResultHeight));

        // add the parts with heights now known

        charts.forEach((Consumer<StageBox>) this::addChild);
        tables.forEach((Consumer<ResultTable>) this::addChild);
        progress.forEach((Consumer<SourceBox>) this::addChild);
        arrows.forEach((Consumer<Panel>) this::addChild);
        resultArrows.forEach((Consumer<Panel>) this::addChild);
        resultRates.forEach((Consumer<TextLabel>) this::addChild);
        resultCounts.forEach((Consumer<CountLabel>) this::addChild);
    }

    @Override
    public void draw(Viewport p) {
        // nothing, this is a container
    }

    @Override
    protected boolean isFilled(Viewport p, int x, int y) {
        return false;
    }

}
