/*
 * Refreshes the PopupTip when its refresh link is selected; of calls from this, the mouse and the
 * focus listeners within 500 ms, only the first runs.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to handle selection of refresh
 */
class RefreshSelectionListener extends SelectionAdapter
{
    final PopupTip owner;

    RefreshSelectionListener(PopupTip owner) { this.owner = owner; }

    @Override
    public void widgetSelected(SelectionEvent event) { owner.refresh(); }
}
