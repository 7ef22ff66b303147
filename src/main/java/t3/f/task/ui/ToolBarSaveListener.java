/*
 * Calls save on the tool bar's current task editor when the Save task item is clicked.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolBarSaveListener extends SelectionAdapter {

    final TaskToolBar toolBar;

    ToolBarSaveListener(TaskToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        toolBar.taskEditor.save();
    }
}
