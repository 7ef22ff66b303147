package t3.utils.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Works only with Text controls. Any other control fails the cast with ClassCastException.
 */
public class ControlTextAccessor implements ControlAccessor
{
    @Override
    public String getControlContents(Control control) { return ((Text) control).getText(); }

    /**
     * Returns the selection range as a Point (x is the start, y the end).
     */
    @Override
    public Point getControlSelection(Control control) { return ((Text) control).getSelection(); }

    @Override
    public void setControlContents(Control control, String value) { ((Text) control).setText(value); }

    /**
     * x and y are the selection's start and end offsets.
     */
    @Override
    public void setControlSelection(Control control, int x, int y) { ((Text) control).setSelection(new Point(x, y)); }
}
