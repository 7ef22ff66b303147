/*
 * Handles the Save Script As menu entry by passing the owning tab to saveScriptAs on the AppWindow
 * singleton, which carries out the save.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

class SaveScriptAsListener extends SelectionAdapter {
        final EditorMenuListener menuListener;
        SaveScriptAsListener(EditorMenuListener outerInstance) {
            this.menuListener = outerInstance;
        }
        @Override
        public void widgetSelected(SelectionEvent e) {
            AppWindow.getInstance().saveScriptAs(menuListener.editor);
        }
    }
