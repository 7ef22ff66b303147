/*
 * On selection, clears the owner's search start first and then reruns findMatch on the find-bar
 * text with direction 0 and the match-case checkbox state.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearAndFormatListener extends SelectionAdapter {
    final CodeEditor owner;

    ClearAndFormatListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    public void widgetSelected(SelectionEvent e) {
	owner.resetSearchStart();
	owner.findMatch(owner.findText.getText(), 0, owner.matchCaseButton.getSelection());
    }

}
