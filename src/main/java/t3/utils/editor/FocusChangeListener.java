/*
 * Ties bracket highlighting to focus: gaining focus highlights brackets at the viewer's current
 * caret offset, and losing focus clears the highlight.
 */
package t3.utils.editor;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusChangeListener implements FocusListener {
	
	final CodeEditor owner;
	
	FocusChangeListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override public void focusGained(FocusEvent e) {
		owner.highlightBrackets(owner.viewer.getTextWidget().getCaretOffset());
	}
	
	@Override public void focusLost(FocusEvent e) {
		owner.clearBracketHighlight();
	}

}
