/*
 * Handles a type change in the base dialog. It saves the current editor value, replaces the
 * editor, fills it with the converted value and focuses it. Only then is the new type recorded as
 * previousType, so the conversion still reads from the old type.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BaseTypeComboListener extends SelectionAdapter {

    final AbstractFieldDialog owner;

    BaseTypeComboListener(AbstractFieldDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.previousValue = owner.getEditorValue();
        owner.refreshValueEditor();
        if(owner.valueEditor != null) {
            owner.initContents();
            owner.valueEditor.setFocus();
        }
        
        if(owner.typeCombo.getSelectionIndex() != -1) {
            owner.previousType = owner.selectableTypes[owner.typeCombo.getSelectionIndex()];
        }
    }
};
