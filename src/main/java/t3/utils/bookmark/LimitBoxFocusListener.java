/*
 * Moves the limit box caret to the start when focus leaves. On focus gain, it activates the owning
 * view and marks it as the top-level tab.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

import t3.utils.gui.TabKind;
import t3.utils.text.TextUtils;

class LimitBoxFocusListener implements FocusListener {
	final CollectionView owner;
	LimitBoxFocusListener(CollectionView owner) {
	    this.owner = owner;
	}
	@Override
	public void focusLost(FocusEvent e) {
		TextUtils.setCaretOffset(owner.limitBox, 0); 
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		owner.onActivate();
		owner.tabKind = TabKind.TOP_LEVEL_TAB;
	}
}
