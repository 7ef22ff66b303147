/*
 * Copies the state of the JSON comma checkbox into the panel's comma flag and redraws the preview.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CommasToggleListener extends SelectionAdapter {

    final JsonExportPanel panel;
    final Button commasButton;

    CommasToggleListener(JsonExportPanel panel, Button commasButton) {
        this.panel = panel;
        this.commasButton = commasButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag takes the checkbox state as it is after the click.
        panel.commaSeparated = commasButton.getSelection();
        panel.refreshPreview();
    }
}
