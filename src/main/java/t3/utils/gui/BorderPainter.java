/*
 * Clears the whole control with the GC's background color, then draws a dark gray dashed rounded
 * rectangle inset from the control's edges, for the control given at construction.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import t3.utils.ui.SwtUtils;

/**
 * Paints a dashed rounded border around a control.
 */
public class BorderPainter implements PaintListener {

    public BorderPainter(Control toPaint) {
        this.control = toPaint;
    }

    @Override
    public void paintControl(PaintEvent e) {
        Point controlSize = control.getSize();
        int scaled = SwtUtils.scaleX(3);

        e.gc.setLineStyle(SWT.LINE_DASH);
        e.gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        e.gc.fillRectangle(0, 0, controlSize.x, controlSize.y);
        // Inset and corner arc come from 3 scaled to the display; at a scale of 1, a 100x40
        // control gets a box at (3,3) of 93x33 (100-6-1, 40-6-1) with 6-pixel arcs.
        e.gc.drawRoundRectangle(scaled, scaled, controlSize.x - (2 * scaled) - 1, controlSize.y - (2 * scaled) - 1,
                2 * scaled, 2 * scaled);
    }

    private Control control;
}
