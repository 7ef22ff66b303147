/*
 * Copies the validation checkbox state into the panel's validateJson flag, which buildImportJobs
 * puts into every import unit, and marks the panel dirty because the saved task changes with it.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ValidateCheckListener extends SelectionAdapter {

    final Button button;
    final JsonImportPanel panel;

    ValidateCheckListener(JsonImportPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.validateJson = button.getSelection();
        panel.markDirty();
    }
}
