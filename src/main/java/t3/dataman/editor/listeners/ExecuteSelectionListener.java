/*
 * Handles the Execute Selection menu entry by calling executeSelectionOrScript on the tab, which
 * the name suggests falls back to the whole script when nothing is selected.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        ExecuteSelectionListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            menuListener.editor.executeSelectionOrScript();
        }
    }
