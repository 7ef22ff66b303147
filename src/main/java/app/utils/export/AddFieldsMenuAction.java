/*
 * Builds and shows a pop-up menu with three ways to add fields to the export page. Each item's
 * listener keeps this object and reaches the page through its owner field, and each calls a
 * different page method. A fresh menu is created every time the button is selected.
 */
package app.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class AddFieldsMenuAction extends SelectionAdapter {

		final Button button;
		final ExportFieldsPage owner;

		AddFieldsMenuAction(ExportFieldsPage exportFieldsPage, Button button) {
			this.owner = exportFieldsPage;
			this.button = button;
		}

		public void widgetSelected(SelectionEvent event) {
			// The menu is parented to the page's shell, so it lives as long as that shell.
			final var menu = new Menu(owner.getShell(), SWT.POP_UP);
			final var miAddAllFields = new MenuItem(menu, SWT.PUSH);
			miAddAllFields.setText("&Add All Fields");
			miAddAllFields.addSelectionListener(new AddAllFieldsAction(this));	
			final var miAddLeafFields = new MenuItem(menu, SWT.PUSH);
			miAddLeafFields.setText("Add &Leaf Fields Only (omit parent fields)");
			miAddLeafFields.addSelectionListener(new AddLeafFieldsAction(this));
			final var miAddTopLevelOnly = new MenuItem(menu, SWT.PUSH);
			miAddTopLevelOnly.setText("Add &Top-Level Fields Only");
			miAddTopLevelOnly.addSelectionListener(new AddTopLevelFieldsAction(this));
			// A pop-up menu's location is given in display coordinates, so the button's position
			// is converted with toDisplay before setVisible opens it.
			menu.setLocation(button.toDisplay(button.getLocation().x, button.getLocation().y));
			menu.setVisible(true);
		}
	}
