/*
 * Key handler for the find bar that maps shortcuts onto the owning CodeEditor. Mod1+F selects the
 * search text and Enter calls replaceCurrent. F3, and on Mac Cmd+G, search forward or backward
 * using the find text and the match-case state. Each handled key sets doit false so the widget
 * does not also process it.
 */
package t3.utils.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FindKeyListener extends KeyAdapter {
	
	final CodeEditor owner;
	
	FindKeyListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// stateMask is compared with ==, so this fires only with exactly Mod1 held; Mod1+Shift+F
		// does not match.
		if (e.stateMask == SWT.MOD1 && e.keyCode == 'f')
		{
			e.doit = false;
			owner.findText.selectAll();
		}
		else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
		{
			e.doit = false;
			owner.replaceCurrent();
		}
		else if (e.keyCode == SWT.F3) {
			// Shift+F3 searches backwards
			owner.findMatch(owner.findText.getText(), e.stateMask != SWT.SHIFT ? SWT.DOWN : SWT.UP, owner.matchCaseButton.getSelection());
			e.doit = false;
		}
		else if (owner.isMac && e.keyCode == 'g')
		{
			if (e.stateMask == SWT.MOD1) {
				owner.findMatch(owner.findText.getText(), SWT.DOWN, owner.matchCaseButton.getSelection());
				e.doit = false;
			}
			else if (e.stateMask == SWT.SHIFT + SWT.MOD1) {
				owner.findMatch(owner.findText.getText(), SWT.UP, owner.matchCaseButton.getSelection());
				e.doit = false;
			}
		}
	}
}
