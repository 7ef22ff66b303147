package t3.dataman.functions;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import t3.utils.ui.FunctionNameValidator;

/**
 * Marks the editor dirty after each modification of the function name and
 * shows any validation error in the name field's tooltip.
 */
class FunctionNameListener implements ModifyListener {

    FunctionNameValidator validator;
    final StoredFunctionsPanel owner;
    final FunctionEditor tab;

    FunctionNameListener(FunctionEditor tab, StoredFunctionsPanel owner) {
        this.tab = tab;
        this.owner = owner;
        this.validator = new FunctionNameValidator();
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Setting the name through code also fires this listener and marks the tab dirty.
        tab.setDirty(true);
        String error = validator.isValid(tab.getFunctionName());
        if (error != null) {
            tab.functionNameField.setToolTipText(error);
        } else {
            // An empty tooltip clears the error once the name becomes valid.
            tab.functionNameField.setToolTipText("");
        }
    }

}
