/*
 * Shows a count as a black text label drawn at the figure's origin over its background color. Each
 * call to setCount re-measures the text and resizes the figure to fit it.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import t3.utils.explain.node.Component;
import t3.utils.explain.node.Viewport;
import t3.utils.explain.node.model.CountNode;
import t3.utils.explain.node.ui.DocumentView;
import t3.utils.explain.node.ui.RenderContext;

/***
 * Count label.
 */
public class CountFigure extends CountNode implements RenderContext {

    // ---------------------------------------------------------------------------------------------------------
    public CountFigure(Component m) {
        super(m);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void setCount(long cnt) {
        // Runs first so that getText below returns the text for the new count.
        super.setCount(cnt);
        Point txt = measureText(getText());
        setWidth(txt.x);
        setHeight(txt.y);
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void paint(GC gc) {
        // GC.drawText fills the text box with the background color, so this color shows behind the
        // digits.
        gc.setBackground(getBackgroundColor());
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
