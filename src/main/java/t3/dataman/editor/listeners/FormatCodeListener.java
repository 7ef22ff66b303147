package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the editor's formatScript action, which the menu labels Format Code.
 */
class FormatCodeListener extends SelectionAdapter {
    final EditorMenuListener menuListener;
    FormatCodeListener(EditorMenuListener outerInstance) {
        this.menuListener = outerInstance;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.editor.formatScript();
    }
}
