/*
 * On selection, calls setFindBarVisible(true, true), the same call EditorKeyListener makes for
 * MOD1+H, or Shift+Cmd+F on Mac.
 */
package t3.utils.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FindPreviousListener extends SelectionAdapter {
    final CodeEditor owner;

    FindPreviousListener(CodeEditor owner) {
	this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
	owner.setFindBarVisible(true, true);
    }
}
