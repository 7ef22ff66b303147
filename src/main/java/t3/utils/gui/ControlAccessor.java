package t3.utils.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Reads and writes a control's text and text selection without the caller depending on the
 * concrete control type.
 */
public interface ControlAccessor {
    String getControlContents(Control c);

    void setControlContents(Control c, String contents);

    Point getControlSelection(Control c);

    void setControlSelection(Control c, int x, int y);
}
