package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the function when the toolbar's delete button is pressed.
 */
/*package*/class DeleteButtonListener extends SelectionAdapter {

    final FunctionEditor tab;

    /*package*/DeleteButtonListener(FunctionEditor tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        // Confirmation and the busy check happen inside delete.
        tab.delete();
    }

}
