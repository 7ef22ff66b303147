/*
 * Watches the PopupTip shell and closes the popup asynchronously once the mouse leaves it, unless
 * the cursor is now over the tracked control, the tip's label or its refresh link.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Exit the popup tip when exit shell and not over label
 */
class PopupExitListener extends MouseTrackAdapter
{
    final Control control;
    final PopupTip owner;

    PopupExitListener(PopupTip owner, Control control)
    {
        this.owner = owner;
        this.control = control;
    }

    @Override
    public void mouseExit(MouseEvent event)
    {
        Control activeCtrl = Display.getCurrent().getCursorControl();
        // No control under the cursor also counts as leaving.
        if ((activeCtrl == null) || ((activeCtrl != control) && (activeCtrl != owner.label) && (activeCtrl != owner.refreshLink)))
            Display.getCurrent().asyncExec(() -> owner.close());
    }
}
