/*
 * Handles the Save Script menu entry by passing the owning tab to saveScript on the AppWindow
 * singleton, which carries out the save.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveScriptListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        SaveScriptListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            AppWindow.getInstance().saveScript(menuListener.editor);
        }
    }
