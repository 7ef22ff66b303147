/*
 * Radio listener that sets the dialog's delimiter to its button's character and resets the preset
 * combo to Custom.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DialogDelimiterSelectionListener extends SelectionAdapter {
    final Button b;
    final char del;
    final CsvOptionsDialog dialog;

    DialogDelimiterSelectionListener(CsvOptionsDialog dialog, Button b, char del) {
        this.dialog = dialog;
        this.b = b;
        this.del = del;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also notifies the radio losing selection, which must not change the delimiter.
        if (b.getSelection()) {
            dialog.presetCombo.select(0);
            dialog.options.delimiter = del;
        }
    }
}
