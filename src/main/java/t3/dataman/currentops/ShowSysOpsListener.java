package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles system operations; while on, the filter widgets are disabled and cleared, then restored
 * from a snapshot when it goes off.
 */
class ShowSysOpsListener extends SelectionAdapter {
    final CurrentOpsView panel;

    ShowSysOpsListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    /**
     * Holds the filters taken when sys ops were switched on; null until then.
     */
    private SettingsSnapshot savedState = null;
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // The toggle state comes from the sys-ops button, whatever widget fired the event.
        setIgnoringFilters(panel.showSysOpsButton.getSelection());
        // The listed operations are cleared on every toggle, whether sys ops went on or off.
        panel.clearOperations();
    }

    public void setIgnoringFilters(boolean b) {
        // Enabled state is set first in both directions, so the restore below runs with the
        // widgets already enabled.
        panel.databaseCombo.setEnabled(!b);
        panel.collectionCombo.setEnabled(!b);
        panel.showSlowOpsButton.setEnabled(!b);
        panel.slowThresholdCombo.setEnabled(!b);
        panel.operationTypeBar.setEnabled(!b);

        // filters are saved and cleared while enabled, and restored when switched off again
        if (b) {
            // The snapshot must be taken before the widgets below are cleared, or it would save
            // the cleared values.
            savedState = new SettingsSnapshot(panel);
            panel.databaseCombo.select(0);
            panel.collectionCombo.select(0);
            panel.showSlowOpsButton.setSelection(false);
            panel.slowThresholdCombo.setText("");
            panel.typeNoneItem.setSelection(false);
            panel.typeInsertItem.setSelection(false);
            panel.typeGetMoreItem.setSelection(false);
            panel.typeUpdateItem.setSelection(false);
            panel.typeQueryItem.setSelection(false);
            panel.typeRemoveItem.setSelection(false);
        } else if (savedState != null) {
            // Skipped when sys ops were never switched on, since nothing was saved to restore.
            savedState.restore();
        }
        
    }
}
