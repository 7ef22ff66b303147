/*
 * Runs the tool bar's current task editor when the Execute item is clicked, looking up the editor
 * at click time.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolBarExecuteListener extends SelectionAdapter {

    final TaskToolBar toolBar;

    ToolBarExecuteListener(TaskToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        toolBar.taskEditor.run();
    }
}
