/*
 * A one-row label for a count: setCount lets the base class build the text, then sizes the node to
 * that text's length and one row, and draw writes the text at the node's origin.
 */
package t3.utils.plan.diagram.element;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.TextPainter;
import t3.utils.query.view.result.ViewFactory;
import t3.utils.explain.node.model.CountNode;

public class CountLabel extends CountNode implements ViewFactory {

    public CountLabel(Component parent) {
        super(parent);
    }

    @Override
    public void setCount(long count) {
        super.setCount(count);

        setWidth(getText().length());
        setHeight(1);
    }

    @Override
    public void draw(Viewport viewport) {
        ((TextPainter)viewport).drawString(0, 0, getText());
    }
}
