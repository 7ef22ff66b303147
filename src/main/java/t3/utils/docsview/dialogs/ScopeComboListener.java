/*
 * Switches the convert option on or off when the scope changes. The current-document scope
 * disables the fallback widgets, selects the force radio and focuses the value editor. Any other
 * scope enables the fallback widgets again.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.MutableTriple;
import app.utils.docsview.DocumentScope;

class ScopeComboListener extends SelectionAdapter {

    final FieldValueDialog dialog;

    ScopeComboListener(FieldValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        int newScopeIndex = dialog.scopeCombo.getSelectionIndex();
        
        // The combo index maps directly to the scopeOptions entry, whose third element is the
        // scope.
        if(((MutableTriple) dialog.scopeOptions.get(newScopeIndex)).third == DocumentScope.CURRENT_DOCUMENT) {
            dialog.setEditorsEnabled(false);
            dialog.forceButton.setSelection(true);
            if (dialog.valueEditor != null) {
                 dialog.valueEditor.setFocus();
            }
        } else {
            dialog.setEditorsEnabled(true);
        }
    }
};
