/*
 * Does the same as CompactFormatListener: each selection calls findMatch on the find-bar text with
 * SWT.TOP and the match-case checkbox state.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CompactFormatSelectionListener extends SelectionAdapter {
    final CodeEditor owner;

    CompactFormatSelectionListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    public void widgetSelected(SelectionEvent e) {
	owner.findMatch(owner.findText.getText(), SWT.TOP, owner.matchCaseButton.getSelection());
    }
}
