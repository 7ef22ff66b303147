/*
 * Refreshes the main menu each time it opens, based on which editor the session shows. menuShown
 * enables items and syncs the tab items, then looks up four editor kinds in order: query editor,
 * current-ops view, aggregation editor, shell editor. The first one found decides the tree, table
 * and JSON check marks and, for the first two kinds, which step features are on. Accelerators are
 * attached on show, and menuHidden clears the menu's accelerators again except for a listed set of
 * items.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.aggregation.AggregationComposite;
import t3.dataman.currentops.CurrentOpsView;
import t3.dataman.editor.listeners.ShellEditorTab;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentsViewBase;
import t3.utils.gui.ActionMenuItem;

class MenuShownListener extends MenuAdapter {
	final MainMenuBar owner;
	final Menu menu;
	final ActionMenuItem toolbarItem;
	final MenuItem accelItem;
	final MenuItem secondItem;
	final MenuItem thirdItem;
	final MenuItem fourthItem;

	/**
	 * accelItem and the three step items get their accelerators and enabled state on each show;
	 * toolbarItem gets its label.
	 */
	MenuShownListener(MainMenuBar owner, final Menu menu, ActionMenuItem toolbarItem, MenuItem accelItem, MenuItem secondItem, MenuItem thirdItem, MenuItem fourthItem) {
		this.owner = owner;
		this.menu = menu;
		this.toolbarItem = toolbarItem;
		this.accelItem = accelItem;
		this.secondItem = secondItem;
		this.thirdItem = thirdItem;
		this.fourthItem = fourthItem;
	}

	public void menuShown(final MenuEvent event) {
		// Every item is enabled first; the items below are then narrowed down to the editor that
		// is currently active, and the excepted ones to the tab in front.
		MainMenuBar.setMenuItemsEnabled(menu, true, new MenuItem[] { owner.refreshViewItem, owner.treeViewItem, owner.tableViewItem, owner.jsonViewItem, owner.nextTabItem, owner.previousTabItem, owner.closeTabItem, owner.closeTabNoPromptItem, owner.splitHorizontalItem, owner.splitVerticalItem, owner.searchHistoryItem, toolbarItem });
		owner.updateTabItems();
		
		QueryResultsPanel queryEditor = owner.appWindow.getCollectionEditor(owner.session);
		CurrentOpsView mongoServerPanel = owner.appWindow.getCurrentOpsView(owner.session);
		AggregationComposite aggregationEditor = owner.appWindow.getAggregationComposite(owner.session);
		ShellEditorTab shellEditor = owner.appWindow.getShellEditorTab(owner.session);
		
		// docsViewFeatures stays null for aggregation and shell editors. It is read below only
		// when a query editor or current-ops view was found, which are the branches that set it.
		DocsViewFeatures docsViewFeatures = null;
		boolean hasValidRoot = false;
		
		if (queryEditor != null) {
			docsViewFeatures = queryEditor.getMenuFeatures();
			hasValidRoot = queryEditor.hasRootSelection();
			
			owner.treeViewItem.setSelection(queryEditor.isTreeView());
			owner.tableViewItem.setSelection(queryEditor.isTableView());
			owner.jsonViewItem.setSelection(queryEditor.isJsonView());
		} else if (mongoServerPanel != null) {
			docsViewFeatures = mongoServerPanel.getFeatures();
		} else if (aggregationEditor != null) {
			DocumentsViewBase activeView = aggregationEditor.getResultsPanel();
			
			if (activeView != null) {
				owner.treeViewItem.setSelection(activeView.isTreeView());
				owner.tableViewItem.setSelection(activeView.isTableView());
				owner.jsonViewItem.setSelection(activeView.isJsonView());
			}
		} else if (shellEditor != null) {
			DocumentsViewBase activeView = shellEditor.getSelectedResultView();
			
			if (activeView != null) {
				owner.treeViewItem.setSelection(activeView.isTreeView());
				owner.tableViewItem.setSelection(activeView.isTableView());
				owner.jsonViewItem.setSelection(activeView.isJsonView());
			}
		}
		
		// MOD1 is Ctrl, or Command on macOS. The item is enabled only for a query editor whose
		// features allow document refresh and whose root is selected.
		accelItem.setAccelerator(SWT.MOD1 | SWT.SHIFT | 'R');
		
		if (queryEditor != null) {
			accelItem.setEnabled(docsViewFeatures.isRefreshDoc() && hasValidRoot);
		} else {
			accelItem.setEnabled(false);
		}
		
		secondItem.setAccelerator(SWT.CR);
		thirdItem.setAccelerator(SWT.SHIFT | SWT.CR);
		fourthItem.setAccelerator(SWT.BS);
		
		// Enter, Shift+Enter and Backspace map to step into, step into individually and step out.
		// All three stay disabled without a query editor or current-ops view.
		if (queryEditor == null && mongoServerPanel == null) {
			secondItem.setEnabled(false);
		} else {
			secondItem.setEnabled(docsViewFeatures.isStepInto());
		}
		
		if (queryEditor == null && mongoServerPanel == null) {
			thirdItem.setEnabled(false);
		} else {
			thirdItem.setEnabled(docsViewFeatures.isStepIntoIndividually());
		}
		
		if (queryEditor == null && mongoServerPanel == null) {
			fourthItem.setEnabled(false);
		} else {
			fourthItem.setEnabled(docsViewFeatures.isStepOut());
		}
		
		toolbarItem.setText(owner.appWindow.isToolBarVisible() ? "Hide Global Toolbar" : "Show Global Toolbar");
	}

	public void menuHidden(MenuEvent event) {
		// accelItem and the three step items are not named in this exception list; menuShown
		// reassigns their accelerators on every open.
		MainMenuBar.clearAccelerators(menu, new MenuItem[] { owner.refreshViewItem, owner.treeViewItem, owner.tableViewItem, owner.jsonViewItem, owner.nextTabItem, owner.previousTabItem, owner.closeTabItem, owner.closeTabNoPromptItem, owner.searchHistoryItem, toolbarItem });
	}
}
