/*
 * Moves keyboard focus to the value editor, if one exists, when the force option radio is
 * selected.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForceButtonListener extends SelectionAdapter {

    final FieldValueDialog dialog;

    ForceButtonListener(FieldValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (dialog.valueEditor != null) {
            dialog.valueEditor.setFocus();
        }
    }
};
