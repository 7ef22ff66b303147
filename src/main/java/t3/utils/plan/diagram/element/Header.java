package t3.utils.plan.diagram.element;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.TextCell;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.Bordered;
import t3.utils.query.view.result.TextPainter;
import t3.utils.explain.node.model.ExplainNode;

/**
 * Paints first line visible as a title of the whole panel.
 * Holds total query runtime information at the right side
 */
public class Header extends ExplainNode implements Bordered {

    /**
     * Set only when a non-negative query duration exists at setText time.
     */
    TimeLabel totalLabel = null;

    public Header(Component parent) {
        super(parent);
    }

    public void setText(String text) {
        final TextLabel title = createText(text);
        title.setTop(0);

        // A negative query duration skips the total label.
        final long elapsed = getQueryDurationMillis();
        if (elapsed >= 0) {
            totalLabel = createTime(elapsed);
            totalLabel.setTop(title.getBottom());
            totalLabel.setInfo(new TextCell(
                "Total request duration",
                String.format("The entire query took %d millisecond(s) to run", elapsed)
            ));
        }

        addTitleBar(10);

        placeTotalLabel();
    }

    private void placeTotalLabel() {
        if (totalLabel != null) {
            // Right-aligned two columns in from the edge, e.g. width 40 and label width 6 give
            // left 32.
            totalLabel.setLeft(getWidth() - totalLabel.getWidth() - 2);
        }
    }

    @Override
    public void setWidth(int width) {
        // Re-centres the title rows whenever the width changes.
        super.setWidth(width);
        centerChildren();
    }

    @Override
    public void draw(Viewport viewport) {
        drawBorder((TextPainter)viewport);
    }
}
