package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UndoListener extends SelectionAdapter {
    final CodeEditor owner;

    UndoListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    /**
     * Every selection event is forwarded to the owner's undo.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.undo();
    }
}
