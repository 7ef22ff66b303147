/*
 * Does the same as FormatDocumentListener: each selection calls findMatch on the find-bar text
 * with SWT.BOTTOM and the match-case checkbox state.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatSelectionListener extends SelectionAdapter {
    final CodeEditor owner;

    FormatSelectionListener(final CodeEditor sourceEditor) {
	owner = sourceEditor;
    }

    public void widgetSelected(SelectionEvent e) {
	owner.findMatch(owner.findText.getText(), SWT.BOTTOM, owner.matchCaseButton.getSelection());
    }
}
