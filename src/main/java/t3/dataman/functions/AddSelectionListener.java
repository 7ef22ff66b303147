/*
 * Handles the toolbar add button: each selection constructs a new FunctionEditor for the owning
 * panel, passing no function name or source.
 */
package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel owner;

    AddSelectionListener( StoredFunctionsPanel owner ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        new FunctionEditor( owner );
    }
}
