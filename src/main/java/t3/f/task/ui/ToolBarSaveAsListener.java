/*
 * Calls saveAs on the tool bar's current task editor when the Save as item is clicked.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolBarSaveAsListener extends SelectionAdapter {

    final TaskToolBar toolBar;

    ToolBarSaveAsListener(TaskToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        toolBar.taskEditor.saveAs();
    }
}
