/*
 * Toolbar handler that asks the configuration to remove its unused datasets and then refreshes the
 * panel's trees, buttons and preview.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CleanupSelectionListener extends SelectionAdapter {
    final DatasetConfigPanel owner;
    
    CleanupSelectionListener(DatasetConfigPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.pruneUnusedDatasets();
    }
}
