/*
 * On Enter or keypad Enter in the limit box, moves its caret to the start and reloads through
 * onPageRefresh with the owner's pageSize and 0. Other keys are ignored.
 */
package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.text.TextUtils;

class LimitBoxEnterListener extends KeyAdapter {
	final CollectionView owner;
	LimitBoxEnterListener(CollectionView owner) {
	    this.owner = owner;
	}
	@Override
	public void keyPressed(KeyEvent evt) {
		if (evt.keyCode == SWT.CR || evt.keyCode == SWT.KEYPAD_CR) {
			TextUtils.setCaretOffset(owner.limitBox, 0); 
			owner.onPageRefresh(owner.pageSize, 0);
		}
	}
}
