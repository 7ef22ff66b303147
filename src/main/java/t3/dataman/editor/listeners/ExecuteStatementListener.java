/*
 * Handles the Execute Statement At Cursor menu entry by calling executeStatementAtCursor on the
 * tab that the enclosing EditorMenuListener holds.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteStatementListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        ExecuteStatementListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            menuListener.editor.executeStatementAtCursor();
        }
    }
