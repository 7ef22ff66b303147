/*
 * On selection, searches the find-bar text through the owner's findMatch with SWT.TOP, the
 * direction EditorKeyListener uses for Shift+Enter, and the match-case state.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CompactFormatListener extends SelectionAdapter {
    CompactFormatListener(CodeEditor sourceEditor) {
	owner = sourceEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.findMatch(owner.findText.getText(), SWT.TOP, owner.matchCaseButton.getSelection());
    }

    final CodeEditor owner;
}
