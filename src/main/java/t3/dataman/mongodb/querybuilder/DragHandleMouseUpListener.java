/*
 * Shows the drag handle's tooltip text in a popup when the mouse is released over the handle, then
 * makes that popup visible and focused. SortFieldRow attaches this listener only when not running
 * on Linux.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.PopupUtils;

class DragHandleMouseUpListener extends MouseAdapter {
    final SortFieldRow field;
    final Label handle;
    
    DragHandleMouseUpListener(SortFieldRow field, Label label) {
		this.field = field;
		this.handle = label;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		Shell shell = PopupUtils.showPopupForControl(field.getShell(), handle.getToolTipText(), 200, 200, handle);
		shell.setVisible(true);
		shell.setFocus();
	}
}
