/*
 * Keeps the JSON export options consistent when the document-array checkbox is toggled. Array
 * output and the comma option exclude each other, so this listener turns the comma checkbox off
 * and locks it while array output is on.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listens to the array checkbox and also holds the comma checkbox so it can change that box's
 * state.
 */
class ArrayToggleListener extends SelectionAdapter {

    final JsonExportPanel panel;
    final Button arrayButton;
    final Button commasButton;

    ArrayToggleListener(JsonExportPanel panel,
                                   Button arrayButton,
                                   Button commasButton) {
        this.panel = panel;
        this.arrayButton = arrayButton;
        this.commasButton = commasButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // export as array -> no commas option
        if(arrayButton.getSelection()){
            // The comma flag is cleared along with the checkbox so the panel state matches what
            // the user sees. The array separator adds commas anyway.
            commasButton.setSelection(false);
            panel.commaSeparated = false;
            commasButton.setEnabled(false);
        }else {
            // Unlocking does not restore the earlier tick, because it was cleared when array mode
            // was switched on.
            commasButton.setEnabled(true);
        }

        this.panel.exportAsArray = arrayButton.getSelection();
        // Both flags are written before this call, so the preview reflects the new combination.
        panel.refreshPreview();
    }
}
