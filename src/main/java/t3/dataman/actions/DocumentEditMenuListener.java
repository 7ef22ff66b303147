/*
 * Refreshes the edit menu each time it opens, from the session's collection editor: each item's
 * text, enabled state and accelerator come from the editor's menu features and whether it has a
 * root selection. The constructor takes the items to update, and menuShown sets their shortcuts,
 * which menuHidden clears again, so the keys are bound only while the menu is open.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.docsview.DocsViewFeatures;

class DocumentEditMenuListener extends MenuAdapter {

	final MainMenuBar mainWindow;

	final Menu editMenu;

	final MenuItem deleteItem;
	final MenuItem removeItem;
	final MenuItem addFieldItem;
	final MenuItem addValueItem;
	final MenuItem addElementItem;
	final MenuItem addNewValueItem;
	final MenuItem editValueItem;

	DocumentEditMenuListener(MainMenuBar mainWindow, Menu editMenu, MenuItem deleteItem, MenuItem removeItem,
			MenuItem addFieldItem, MenuItem addValueItem, MenuItem addElementItem, MenuItem addNewValueItem,
			MenuItem editValueItem) {
		super();
		this.mainWindow = mainWindow;
		this.editMenu = editMenu;
		this.deleteItem = deleteItem;
		this.removeItem = removeItem;
		this.addFieldItem = addFieldItem;
		this.addValueItem = addValueItem;
		this.addElementItem = addElementItem;
		this.addNewValueItem = addNewValueItem;
		this.editValueItem = editValueItem;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// Starts from all items enabled; the rules below then switch individual items back off.
		MainMenuBar.setMenuItemsEnabled(editMenu, true, new MenuItem[0]);
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		// With no editor open, a features object built with false stands in and enabled stays
		// false, so every item that also requires a selection ends up disabled.
		DocsViewFeatures visQueryFeatures = new DocsViewFeatures(false);
		boolean enabled = false;
		if (visQuery != null) {
			visQueryFeatures = visQuery.getMenuFeatures();
			enabled = visQuery.hasRootSelection();
		}
		// The DEL key moves between items: in delete-document mode removeItem gets DEL and
		// deleteItem gets SHIFT+DEL, while in remove-multiple mode deleteItem takes DEL and
		// removeItem's accelerator is left unchanged.
		if (visQueryFeatures.isDeleteDoc()) {
			deleteItem.setText("De&lete Document");
			deleteItem.setAccelerator(SWT.SHIFT | SWT.DEL);
			deleteItem.setEnabled(enabled);
			removeItem.setAccelerator(SWT.DEL);
		} else if (visQueryFeatures.isRemoveMultiple()) {
			deleteItem.setText("Remove Se&lected Items");
			deleteItem.setAccelerator(SWT.DEL);
			deleteItem.setEnabled(enabled);
		} else {
			deleteItem.setAccelerator(SWT.SHIFT | SWT.DEL);
			deleteItem.setEnabled(false);
			removeItem.setAccelerator(SWT.DEL);
		}
		// Adding a field needs both the JSON-edit feature and a root selection.
		addFieldItem.setEnabled(visQueryFeatures.isEditJson() && enabled);
		addFieldItem.setAccelerator(SWT.MOD1 + 'J');
		// The view item depends only on the view-JSON feature, so it can be enabled with nothing
		// selected.
		addValueItem.setEnabled(visQueryFeatures.isViewJson());
		addValueItem.setAccelerator(SWT.F3);
		addElementItem.setEnabled(enabled);
		addElementItem.setAccelerator(SWT.MOD1 + 'K');
		// When no add feature applies, the item is disabled but keeps the text from the last time
		// it was shown.
		if (visQueryFeatures.isAddKey()) {
			addElementItem.setText("&Add Field/Value...");
		} else if (visQueryFeatures.isAddElement()) {
			addElementItem.setText("&Add Element...");
		} else if (visQueryFeatures.isAddColumn()) {
			addElementItem.setText("&Add Field (Column)...");
		} else {
			addElementItem.setEnabled(false);
		}
		if (visQueryFeatures.isRemoveField()) {
			removeItem.setEnabled(enabled);
			removeItem.setText("Re&move Field");
		} else if (visQueryFeatures.isRemoveElement()) {
			removeItem.setText("Re&move Element");
			removeItem.setEnabled(enabled);
		} else {
			removeItem.setEnabled(false);
		}
		// The same label precedence is used by DocumentToggleListener for edit value over add new
		// value.
		addNewValueItem.setEnabled(visQueryFeatures.isRenameKey() && enabled);
		addNewValueItem.setAccelerator(SWT.SHIFT | SWT.F2);
		editValueItem.setAccelerator(SWT.MOD1 + 'E');
		if (visQueryFeatures.isEditValue()) {
			editValueItem.setEnabled(enabled);
			editValueItem.setText("&Edit Value / Type...");
		} else if (visQueryFeatures.isAddNewValue()) {
			editValueItem.setText("Add N&ew Value...");
			editValueItem.setEnabled(enabled);
		} else {
			editValueItem.setEnabled(false);
		}
	}

	@Override
	public void menuHidden(MenuEvent e) {
		// Accelerators are removed on close; menuShown puts them back the next time the menu
		// opens.
		MainMenuBar.clearAccelerators(editMenu);
	}
}
