/*
 * Maps key presses to find actions on the owner: MOD1+F selects the find text, and Enter and F3
 * search toward SWT.BOTTOM, or toward SWT.TOP with Shift alone. On Mac, Cmd+G and Shift+Cmd+G
 * search either way. Other keys count only when the owner is editable, where MOD1+H, or
 * Shift+Cmd+F on Mac, opens the find bar. Each handled key clears doit so the widget does not also
 * process it.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EditorKeyListener extends KeyAdapter {

    EditorKeyListener(CodeEditor codeEditor) {
	owner = codeEditor;
    }

    public void keyPressed(KeyEvent e) {
	// ctrl+f
	if ((e.stateMask == SWT.MOD1) && (e.keyCode == 'f')) {
	    e.doit = false;
	    owner.findText.selectAll();
	}
	// enter
	else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
	    e.doit = false;
	    // Only a stateMask of exactly SHIFT picks SWT.TOP, so Shift together with Ctrl still
	    // searches toward SWT.BOTTOM.
	    owner.findMatch(owner.findText.getText(), e.stateMask != SWT.SHIFT ? SWT.BOTTOM : SWT.TOP,
		    owner.matchCaseButton.getSelection());
	} else if (e.keyCode == SWT.F3) {
	    owner.findMatch(owner.findText.getText(), e.stateMask != SWT.SHIFT ? SWT.BOTTOM : SWT.TOP,
		    owner.matchCaseButton.getSelection());
	    e.doit = false;
	} else if (owner.isMac && e.keyCode == 'g') {
	    if (e.stateMask == SWT.MOD1) {
		owner.findMatch(owner.findText.getText(), SWT.BOTTOM, owner.matchCaseButton.getSelection());
		e.doit = false;
	    } else if (e.stateMask == (SWT.SHIFT + SWT.MOD1)) {
		owner.findMatch(owner.findText.getText(), SWT.TOP, owner.matchCaseButton.getSelection());
		e.doit = false;
	    }
	} else {
	    if (!owner.isEditable()) {
		return;
	    }

	    boolean findCmd = false;

	    if (owner.isMac) {
		if (e.stateMask != (SWT.MOD1 + SWT.SHIFT))
		    return;
		if (e.keyCode == 'f')
		    findCmd = true;
	    } else {
		if (e.stateMask != SWT.MOD1)
		    return;
		if (e.keyCode == 'h')
		    findCmd = true;
	    }

	    if (findCmd) {
		e.doit = false;
		owner.setFindBarVisible(true, true);
		return;
	    }
	}
    }

    final CodeEditor owner;
}
