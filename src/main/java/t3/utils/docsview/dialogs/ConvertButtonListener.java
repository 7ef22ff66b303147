/*
 * Moves keyboard focus to the fallback editor, if one exists, when the convert option radio is
 * selected.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConvertButtonListener extends SelectionAdapter {

    final FieldValueDialog dialog;

    ConvertButtonListener(FieldValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (dialog.fallbackEditor != null) {
            dialog.fallbackEditor.setFocus();
        }
    }
};
