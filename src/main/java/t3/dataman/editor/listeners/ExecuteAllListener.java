/*
 * Handles the Execute Entire Script menu entry by calling executeScript on the tab that the
 * enclosing EditorMenuListener holds. The selection event itself is not used.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteAllListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        ExecuteAllListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            menuListener.editor.executeScript();
        }
    }
