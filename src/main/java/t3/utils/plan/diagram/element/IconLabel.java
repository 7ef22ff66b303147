/*
 * Holds a short icon string and draws it at the node's origin.
 */
package t3.utils.plan.diagram.element;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.query.view.result.TextPainter;
import t3.utils.query.view.result.ViewFactory;
import t3.utils.explain.node.model.SpacerNode;

/**
 * Icon or label located directly in a node
 */
public class IconLabel extends SpacerNode implements ViewFactory {

    private String label;

    public IconLabel(Component parent) {
        super(parent);
    }

    /**
     * Must run before draw: the label's length becomes the width and the height is one row, so a
     * null label throws NullPointerException at length().
     */
    public void setLabel(String label) {
        this.label = label;
        setWidth(label.length());
        setHeight(1);
    }

    @Override
    protected void draw(Viewport viewport) {
        ((TextPainter) viewport).drawString(0, 0, label);
    }
}
