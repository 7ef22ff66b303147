/*
 * Context-menu action that toggles a "//" line comment in the editor tab's text widget, reaching
 * the widget through the enclosing EditorMenuListener's tab and that tab's viewer.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ui.CommentUtils;

class CommentLineListener extends SelectionAdapter {
    final EditorMenuListener menuListener;
    CommentLineListener(EditorMenuListener outerInstance) {
        this.menuListener = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CommentUtils.toggleLineComment(menuListener.editor.editor.getViewer().getTextWidget(), "//");
    }
}
