/*
 * Attached to each general restore option. Any selection recomputes every option's enabled state,
 * because options gate one another, then flags the panel as modified.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GeneralSelectionListener extends SelectionAdapter
{
    final RestoreOptionsPanel parentPanel;
    GeneralSelectionListener(RestoreOptionsPanel parentPanel)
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
