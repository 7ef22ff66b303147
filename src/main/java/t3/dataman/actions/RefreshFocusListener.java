/*
 * Menu action that refreshes whatever holds the focus: the connection tree's selection when the
 * tree has focus, otherwise the session's active control.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import app.utils.RefreshableView;

class RefreshFocusListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	RefreshFocusListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Either the tree widget or the tree's outer control holding focus counts as being in the
		// tree.
		if (mainWindow.appWindow.getConnectionTree().getViewer().getTree().isFocusControl() || mainWindow.appWindow.getConnectionTree().getControl().isFocusControl()) {
			mainWindow.appWindow.getConnectionTree().refreshSelection();
		} else {
			// outside the tree, refresh the session's active control if it supports it
			Control focusControl = mainWindow.session.getActiveControl();
			// A control that does not implement RefreshableView, or a null one, is skipped without
			// feedback.
			if (focusControl instanceof RefreshableView) {
				((RefreshableView) focusControl).refresh();
			}
		}
	}
}
