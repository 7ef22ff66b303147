/*
 * Owns a pop-up menu with three sort-order items and the current sortMode. Selecting the control
 * it listens on shows the menu, and each item's SortOrderAction updates sortMode, notifies
 * listeners and re-sorts the chosen fields. The mode starts as case-sensitive alphabetical.
 */
package app.utils.export;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

final class SortOrderMenu extends SelectionAdapter {
		
		private final Menu menu;
		private final MenuItem caseSensitiveItem;
		private final MenuItem caseInsensitiveItem;
		private final MenuItem naturalItem;
		/**
		 * Raw list whose entries SortOrderAction casts to SortOrderListener, so anything else
		 * added directly fails there with ClassCastException.
		 */
		final List listeners = new ArrayList();
		FieldSortOrder sortMode;
		final ExportFieldsPage owner;
		
		public void addListener(SortOrderListener sol) {
			listeners.add(sol);
		}

		SortOrderMenu(ExportFieldsPage exportFieldsPage, Decorations owner) {
			this.owner = exportFieldsPage;
			menu = new Menu(owner,SWT.POP_UP);
			caseSensitiveItem = new MenuItem(menu,SWT.PUSH);
			caseInsensitiveItem = new MenuItem(menu,SWT.PUSH);
			naturalItem = new MenuItem(menu,SWT.PUSH);
			// createItems runs before any caller can use addListener, so its notice of the initial
			// mode reaches no listener. Listeners added later first hear the mode on the next item
			// selection.
			createItems();
		}
		
		private void createItems() {
			caseSensitiveItem.setText("Alphabetical case-sensitive");
			caseInsensitiveItem.setText("Alphabetical case-insensitive");
			naturalItem.setText("Natural");
			caseSensitiveItem.addSelectionListener(new SortOrderAction(this,FieldSortOrder.ALPHABETICAL_CASE_SENSITIVE));
			caseInsensitiveItem.addSelectionListener(new SortOrderAction(this,FieldSortOrder.ALPHABETICAL_CASE_INSENSITIVE));
			naturalItem.addSelectionListener(new SortOrderAction(this,FieldSortOrder.NATURAL));
			caseSensitiveItem.setSelection(true);
			sortMode = FieldSortOrder.ALPHABETICAL_CASE_SENSITIVE;
			listeners.forEach(item -> ((SortOrderListener)item).update(sortMode));
		}

		/**
		 * No location is set, so SWT opens the pop-up at its default place, the pointer position.
		 */
		public void widgetSelected(SelectionEvent se) {
			menu.setVisible(true);
		}
	}
