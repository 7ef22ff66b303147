/*
 * Listener on each oplog option. A selection change re-evaluates every option's enabled state,
 * which turns the limit and users options on or off, then marks the panel modified.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OplogSelectionListener extends SelectionAdapter
{
    final RestoreOptionsPanel parentPanel;
    OplogSelectionListener(RestoreOptionsPanel parentPanel)
    {
        this.parentPanel = parentPanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        parentPanel.refreshEnabledState();
        parentPanel.markModified();
    }
}
