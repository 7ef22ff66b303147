/*
 * Watches the PopupTip label and, when the mouse leaves it, closes the popup asynchronously if the
 * cursor is over neither the tracked control nor the popup shell.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Exit the popup when over the refresh link and exit the label area
 */
class PopupLinkExitListener extends MouseTrackAdapter
{
    final Control control;
    final PopupTip owner;

    PopupLinkExitListener(PopupTip owner, Control control)
    {
        this.owner = owner;
        this.control = control;
    }

    @Override
    public void mouseExit(MouseEvent event)
    {
        Control activeCtrl = Display.getCurrent().getCursorControl();
        // Only popups built with a refresh link close this way; without one this listener never
        // closes.
        if ((activeCtrl != control) && (activeCtrl != owner.shell) && (owner.refreshLink != null))
            Display.getCurrent().asyncExec(() -> owner.close());
    }
}
