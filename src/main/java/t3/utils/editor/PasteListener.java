package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteListener extends SelectionAdapter {
    final CodeEditor owner;

    PasteListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    /**
     * Every selection event is forwarded to the owner's paste.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.paste();
    }
}
