/*
 * On selection, searches the find-bar text toward SWT.BOTTOM, the direction Enter and F3 use
 * without Shift, and honors the match-case checkbox.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatDocumentListener extends SelectionAdapter {
    final CodeEditor owner;

    FormatDocumentListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.findMatch(owner.findText.getText(), SWT.BOTTOM, owner.matchCaseButton.getSelection());
    }
}
