package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Fires a save function action when the "save" toolbar button is clicked.
 */
class SaveButtonListener extends SelectionAdapter {

    final FunctionEditor tab;

    SaveButtonListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // A click saves just like the keyboard shortcut, including the validation and overwrite
        // checks.
        tab.save();
    }

}
