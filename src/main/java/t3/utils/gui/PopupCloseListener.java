/*
 * Closes the PopupTip when its label is pressed, deferring the close through asyncExec so the
 * shell is disposed after this mouse event is handled.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Listener to close the popup
 */
class PopupCloseListener extends MouseAdapter
{
    final PopupTip owner;

    PopupCloseListener(PopupTip owner) { this.owner = owner; }

    @Override
    public void mouseDown(MouseEvent event) { Display.getCurrent().asyncExec(() -> owner.close()); }
}
