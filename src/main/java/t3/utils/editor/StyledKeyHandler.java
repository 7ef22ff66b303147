/*
 * Forwards every key press on the styled text to the owner's handleKeyPressed along with that
 * widget, and on release cancels the 'f' key by clearing doit, whatever modifiers are held.
 */
package t3.utils.editor;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class StyledKeyHandler extends KeyAdapter {
    final StyledText styledText;
    final CodeEditor owner;

    StyledKeyHandler(final CodeEditor owner, final StyledText styledText) {
	this.owner = owner;
	this.styledText = styledText;
    }

    @Override
    public void keyPressed(KeyEvent e) {
	owner.handleKeyPressed(styledText, e);
    }

    public void keyReleased(KeyEvent e) {
	if (e.keyCode == 'f')
	    e.doit = false;
    }
}
