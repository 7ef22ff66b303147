/*
 * Passes a toolbar button click to the owning task dialog, which runs whichever tasks are selected
 * in its table.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteSelectionListener extends SelectionAdapter {
	final TaskListDialog dialog;

	ExecuteSelectionListener(TaskListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.executeSelectedTasks();
	}
}
