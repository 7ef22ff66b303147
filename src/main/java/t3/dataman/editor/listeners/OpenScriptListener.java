/*
 * Handles the Open Script menu entry by passing the owning tab to openScript on the AppWindow
 * singleton, which carries out the open.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class OpenScriptListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        OpenScriptListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            AppWindow.getInstance().openScript(menuListener.editor);
        }
    }
