/*
 * When the tool item is selected, opens a popup through PopupUtils for the tool bar with the
 * stored title and mode, then makes it visible and focused. The tool item's tooltip is cleared
 * while the popup exists, and the stored tooltip text is put back when the popup is disposed.
 */
package t3.utils.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.PopupUtils;

final class ToolItemShellOpener extends SelectionAdapter {
	
	final ToolBar toolBar;
	final String title;
	final int shellMode;
	final ToolItem toolItem;
	final String tooltipText;
	
	ToolItemShellOpener(ToolBar toolBar, String title, int shellMode, ToolItem toolItem, String tooltipText) {
		this.toolBar = toolBar;
		this.title = title;
		this.shellMode = shellMode;
		this.toolItem = toolItem;
		this.tooltipText = tooltipText;
	}
	
	public void widgetSelected(SelectionEvent e) {
		Shell created = PopupUtils.showPopupForControl(this.toolBar.getShell(), this.title, this.shellMode, 200, this.toolBar);
		created.setVisible(true);
		created.setFocus();
		// Hide the tooltip while the popup is open, restore it once the popup is gone
		this.toolItem.setToolTipText(null);
		created.addDisposeListener(disposeEvent -> this.toolItem.setToolTipText(tooltipText));
	}

}
