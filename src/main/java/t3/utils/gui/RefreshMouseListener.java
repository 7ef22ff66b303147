/*
 * Refreshes the PopupTip when the refresh link is pressed; refresh itself skips calls within 500
 * ms of the previous run.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Handle refresh mouse requests not via selection
 */
class RefreshMouseListener extends MouseAdapter
{
    final PopupTip owner;

    RefreshMouseListener(PopupTip owner) { this.owner = owner; }

    @Override
    public void mouseDown(MouseEvent event) { owner.refresh(); }
}
