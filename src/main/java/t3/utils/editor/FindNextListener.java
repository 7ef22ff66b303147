/*
 * On selection, shows the owner's find bar with setFindBarVisible(true, false);
 * FindPreviousListener differs only in passing true as the second argument.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FindNextListener extends SelectionAdapter {
    final CodeEditor owner;

    FindNextListener(CodeEditor owner) {
	this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.setFindBarVisible(true, false);
    }
}
