/*
 * Re-searches as the find text is edited: it clears the search start, searches toward SWT.BOTTOM
 * with the match-case state, and on a negative result collapses the editor selection to its start
 * offset.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
    final CodeEditor owner;

    TextModifyListener(CodeEditor sourceEditor) {
	owner = sourceEditor;
    }

    @Override
    public void modifyText(ModifyEvent e) {
	// set position start over
	owner.resetSearchStart();

	// perform a search
	if (owner.findMatch(owner.findText.getText(), SWT.BOTTOM, owner.matchCaseButton.getSelection()) < 0) {
	    // no matches, reset selection
	    owner.viewer.getTextWidget().setSelection(owner.viewer.getTextWidget().getSelection().x);
	}
    }
}
