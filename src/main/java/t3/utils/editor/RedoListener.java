/*
 * Calls the owner's redo each time the widget this listener is registered on is selected.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedoListener extends SelectionAdapter {
    final CodeEditor owner;

    RedoListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.redo();
    }
}
