package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Only widgetSelected is overridden, so default selection keeps SelectionAdapter's empty handler.
 */
class CutListener extends SelectionAdapter {
    final CodeEditor owner;

    CutListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    /**
     * Every selection event is forwarded to the owner's cut.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.cut();
    }
}
