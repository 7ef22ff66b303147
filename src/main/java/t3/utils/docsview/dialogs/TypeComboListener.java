/*
 * Handles a type change in FieldValueDialog. It saves the active editor's value, recreates both
 * editors for the new type and disables the convert widgets again under the current-document
 * scope. It then fills the editors with the converted value and focuses the editor of the selected
 * radio. previousType is updated last, because initContents converts from it.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.MutableTriple;
import app.utils.docsview.DocumentScope;

class TypeComboListener extends SelectionAdapter {

    final FieldValueDialog dialog;

    TypeComboListener(FieldValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.previousValue = dialog.getEditorValue();
        dialog.refreshValueEditor();
        dialog.refreshFallbackEditor();
        
        // the fresh editors start enabled; keep them disabled for the current-document scope
        int newScopeIndex = dialog.scopeCombo.getSelectionIndex();
        if(((MutableTriple)dialog.scopeOptions.get(newScopeIndex)).third == DocumentScope.CURRENT_DOCUMENT) {
            dialog.setEditorsEnabled(false);
        }
        // The editors are filled and focused only when both exist.
        if(dialog.valueEditor != null && dialog.fallbackEditor != null) {
            dialog.initContents();

            if (dialog.convertButton.getSelection()) {
               dialog.fallbackEditor.setFocus();
            } else {
               dialog.valueEditor.setFocus();
            }
        }
        
        if(dialog.typeCombo.getSelectionIndex() != -1) {
            dialog.previousType = dialog.selectableTypes[dialog.typeCombo.getSelectionIndex()];
        }
        // Lays out the fallback container again so that the newly created fallback editor is sized
        // and placed.
        dialog.fallbackComposite.layout();
    }
};
