/*
 * Double-clicking the function list opens the first selected name through openFunction, which
 * reuses an existing tab when one matches.
 */
package t3.dataman.functions;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OpenOnDoubleClickListener extends MouseAdapter {
    final StoredFunctionsPanel owner;

    OpenOnDoubleClickListener(StoredFunctionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        super.mouseDoubleClick(e);

        // The enabled check stops the loading or empty placeholder from being opened as a function
        // name.
        if (owner.functionList.isEnabled() && (0 < owner.functionList.getSelectionCount()) ) {
            String functionName = owner.functionList.getSelection()[0];
            owner.openFunction(functionName);
        }
    }
}
