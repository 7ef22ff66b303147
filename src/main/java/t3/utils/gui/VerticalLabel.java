/*
 * Draws a single string on a canvas, rotated by the given angle in degrees about the canvas
 * centre, redrawing it on each paint event.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Handle the creating of a vertical label
 */
public class VerticalLabel extends Canvas
{
    private String text;
    private float angle;

    public VerticalLabel(Composite parent, String text, float angle)
    {
        super(parent, SWT.NONE);
        this.text = text;
        this.angle = angle;
        addPaintListener(e -> paintControl(e));
    }

    private void paintControl(PaintEvent e)
    {
        GC gc = e.gc;
        Transform tr = new Transform(e.display);
        Rectangle rect = getBounds();
        Point pt = gc.stringExtent(text);
        int textWidth = pt.x;
        int textHeight = pt.y;

        // Moving the origin to the centre before rotating turns the text about the middle; with
        // bounds 40x100 and text extent 60x14, it is drawn from (-30,-7) around (20,50), so its
        // midpoint sits at the centre.
        tr.translate(rect.width / 2, rect.height / 2);
        tr.rotate(angle);
        gc.setTransform(tr);
        gc.drawString(text, -(textWidth / 2), -(textHeight / 2));

        layout(true);
        tr.dispose();
    }
}
