/*
 * Shows a popup menu of sample sizes when the scan toolbar button is selected, each item wired to
 * a listener that calls back into the CSV panel. The 100, 500 and 1000 items request a sample
 * export of that size, and the last item calls reset on the panel instead. The menu is placed just
 * under the toolbar.
 */
package t3.utils.export.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.gui.ActionMenuItem;

class ScanCollectionListener extends SelectionAdapter {
	final ToolBar toolBar;
	final CsvExportPanel dialog;

	ScanCollectionListener(CsvExportPanel dialog, ToolBar toolBar) {
		super();
		this.dialog = dialog;
		this.toolBar = toolBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A new popup menu and new item listeners are built on every selection, each listener
		// holding this object to reach the panel.
		Menu menu = new Menu(dialog.getShell(), SWT.POP_UP);
		ActionMenuItem menuItem100 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem100.setText("100 documents");
		menuItem100.addSelectionListener(new Limit100Listener(this));

		ActionMenuItem menuItem500 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem500.setText("500 documents");
		menuItem500.addSelectionListener(new Limit500Listener(this));

		ActionMenuItem menuItem1000 = new ActionMenuItem(menu, SWT.PUSH);
		menuItem1000.setText("1000 documents");
		menuItem1000.addSelectionListener(new Limit1000Listener(this));

		ActionMenuItem menuItemAll = new ActionMenuItem(menu, SWT.PUSH);
		menuItemAll.setText("All documents");
		menuItemAll.addSelectionListener(new ExportAllListener(this));

		// Place the menu below the toolbar
		Rectangle rect = toolBar.getBounds();
		// Takes the toolbar's bottom-left corner from its bounds; for bounds x=10, y=5, height=30
		// the point is (10, 35) before conversion to display coordinates.
		Point pt = new Point(rect.x, rect.y + rect.height);
		pt = toolBar.toDisplay(pt);
		menu.setLocation(pt.x, pt.y);
		menu.setVisible(true);
	}
}
