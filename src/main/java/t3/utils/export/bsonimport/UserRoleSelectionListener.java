/*
 * Selection listener for user and role options. Each change recomputes the enabled state of all
 * options, so oplog replay is disabled while users are selected, then marks the panel modified.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UserRoleSelectionListener extends SelectionAdapter
{
    final RestoreOptionsPanel parentPanel;
    UserRoleSelectionListener(RestoreOptionsPanel parentPanel)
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
