/*
 * Shows a plain black text label sized to the measured extent of its text. setText stores and
 * measures the text, and paint draws it at the figure's origin.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.TextNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.explain.node.ui.RenderContext;

/***
 * Text label.
 */
public class TextFigure extends TextNode implements RenderContext {

    // ---------------------------------------------------------------------------------------------------------
    public TextFigure(Component m) {
        super(m);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void setText(String txt) {
        super.setText(txt);
        // The argument itself is measured, so the size matches the text just passed in.
        Point txtSize = measureText(txt);
        setWidth (txtSize.x);
        setHeight(txtSize.y);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void paint(GC gc) {
        // No background is set here, so drawText fills behind the text with whatever background
        // the GC already holds.
        gc.setForeground(getSystemColor(SWT.COLOR_BLACK));
        applyFont(gc);
        gc.drawText(getText(), 0, 0);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void draw(Viewport vp) {
        // The viewport must be a DocumentView or the cast fails.
        attach((DocumentView) vp);
    }


}
