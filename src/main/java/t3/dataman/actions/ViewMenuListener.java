/*
 * Refreshes the view menu each time it opens from two sources: the connection tree's view,
 * collection and system-collection menu states, and the session's collection editor or shell
 * editor tab. Items that act on tree nodes need a ready session and tree focus, while the
 * duplicate, copy, paste and rename items follow the editor's document features. menuShown also
 * sets labels and shortcuts on items owned by MainMenuBar, and menuHidden clears the shortcuts, so
 * they are active only while the menu is open.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.editor.listeners.ShellEditorTab;
import app.utils.TextUtils;
import app.utils.docsview.DocsViewFeatures;
import t3.utils.gui.ActionMenuItem;

class ViewMenuListener extends MenuAdapter {

	final MainMenuBar mainWindow;

	final ActionMenuItem duplicateItem;
	final MenuItem copyItem;
	final MenuItem pasteItem;

	final ActionMenuItem renameItem;
	final ActionMenuItem saveItem;
	final ActionMenuItem reloadItem;
	final ActionMenuItem exportItem;
	final ActionMenuItem importItem;
	final ActionMenuItem refreshItem;
	final ActionMenuItem viewItem;
	final ActionMenuItem editItem;
	final ActionMenuItem sortItem;
	final ActionMenuItem clearItem;
	final ActionMenuItem dropItem;

	final Menu viewMenu;

	ViewMenuListener(MainMenuBar mainWindow, ActionMenuItem duplicateItem, MenuItem copyItem, MenuItem pasteItem,
			ActionMenuItem renameItem, ActionMenuItem saveItem, ActionMenuItem reloadItem,
			ActionMenuItem exportItem, ActionMenuItem importItem, ActionMenuItem refreshItem, ActionMenuItem viewItem,
			ActionMenuItem editItem, ActionMenuItem sortItem, ActionMenuItem clearItem, ActionMenuItem dropItem,
			Menu viewMenu) {
		super();
		this.mainWindow = mainWindow;
		this.duplicateItem = duplicateItem;
		this.copyItem = copyItem;
		this.pasteItem = pasteItem;
		this.renameItem = renameItem;
		this.saveItem = saveItem;
		this.reloadItem = reloadItem;
		this.exportItem = exportItem;
		this.importItem = importItem;
		this.refreshItem = refreshItem;
		this.viewItem = viewItem;
		this.editItem = editItem;
		this.sortItem = sortItem;
		this.clearItem = clearItem;
		this.dropItem = dropItem;
		this.viewMenu = viewMenu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// This focus flag gates every tree-based item below; without a ready session, all of them
		// are disabled.
		boolean focused = mainWindow.isSessionReady() && mainWindow.appWindow.getConnectionTree().hasFocus();

		// The three states are read once and combined with OR for most items, so a flag set in any
		// of them is enough, for example the copy flag of either collection state.
		MenuState viewState = mainWindow.appWindow.getConnectionTree().getViewMenuState();
		MenuState collectionState = mainWindow.appWindow.getConnectionTree().getCollectionMenuState();
		MenuState secondaryState = mainWindow.appWindow.getConnectionTree().getSystemCollectionMenuState();

		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		ShellEditorTab script = mainWindow.appWindow.getShellEditorTab(mainWindow.session);
		// The collection label is used both when a collection can be opened and when nothing can,
		// so only an openable view changes the text.
		if (viewState.open) {
			mainWindow.openCollectionItem.setText("&Open View Tab");
		} else if (collectionState.open || secondaryState.open) {
			mainWindow.openCollectionItem.setText("&Open Collection Tab");
		} else {
			mainWindow.openCollectionItem.setText("&Open Collection Tab");
		}

		// The editor's own features are used only when the tree does not have focus and an editor
		// exists; otherwise a features object built with true stands in. For example, with the
		// tree focused and an editor open, the editor is ignored.
		DocsViewFeatures visQueryFeatures = (!focused && (visQuery != null)) ? new DocsViewFeatures(visQuery)
				: new DocsViewFeatures(true);
		duplicateItem.setEnabled(visQueryFeatures.canDuplicate());
		duplicateItem.setAccelerator(SWT.MOD1 + 'D');
		copyItem.setAccelerator(SWT.MOD1 + 'U');
		copyItem.setEnabled(visQueryFeatures.isClipboardEnabled());
		pasteItem.setAccelerator(SWT.F8);
		pasteItem.setEnabled(visQueryFeatures.isClipboardEnabled());

		// Rename is enabled either by the editor's features or, with the tree focused, by the
		// collection state's importData flag.
		renameItem.setEnabled((visQueryFeatures.canRename() || (focused && collectionState.importData)));
		saveItem.setEnabled(focused && (collectionState.copy || secondaryState.copy));
		saveItem.setAccelerator(SWT.MOD1 + 'C');
		reloadItem.setEnabled(focused && (collectionState.addIndex || secondaryState.addIndex));
		exportItem.setEnabled(focused && (collectionState.validator));
		importItem.setEnabled(focused
				&& (collectionState.addView || secondaryState.addView || viewState.addView));
		refreshItem.setEnabled(focused && (collectionState.collectionStats || secondaryState.collectionStats));
		// The view and edit items can be null, so they are updated only when present.
		if (viewItem != null) {
			viewItem.setEnabled(focused
					&& (viewState.analyzeSchema || collectionState.analyzeSchema || secondaryState.analyzeSchema));
		}
		if (editItem != null) {
			editItem.setEnabled(focused
					&& (viewState.compare || collectionState.compare || secondaryState.compare));
		}
		sortItem.setEnabled(focused && collectionState.rename);
		// The label word goes through TextUtils.pluralizeIf with the negated multiple flag; when
		// clearing is not possible, the item falls back to the fixed label and is disabled.
		if (collectionState.clear) {
			clearItem.setText("C&lear " + TextUtils.pluralizeIf("Collection", !collectionState.multiple));
			clearItem.setEnabled(focused);
		} else {
			clearItem.setText("C&lear Collection");
			clearItem.setEnabled(false);
		}
		// A collection drop takes precedence over a view drop, so with both flags set the label
		// names collections.
		if (collectionState.drop) {
			dropItem.setText("D&rop " + TextUtils.pluralizeIf("Collection", !collectionState.multiple));
			dropItem.setEnabled(focused);
		} else if (viewState.drop) {
			dropItem.setText("D&rop " + TextUtils.pluralizeIf("View", !viewState.multiple));
			dropItem.setEnabled(focused);
		} else {
			dropItem.setText("D&rop Collection");
			dropItem.setEnabled(false);
		}
		// DEL is bound even when the drop item is disabled, and menuHidden removes it again.
		dropItem.setAccelerator(SWT.DEL);

		// The query panel decides the builder label before the script tab; with neither, the label
		// reads Show and the item is disabled.
		mainWindow.updateTabItems();
		if (visQuery != null) {
			mainWindow.visualQueryItem.setText(visQuery.isAggregateQuery() ? "&Hide Visual Query Builder"
					: "&Show Visual Query Builder");
		} else if (script != null) {
			mainWindow.visualQueryItem.setText(script.isQueryBuilderVisible() ? "&Hide Visual Query Builder"
					: "&Show Visual Query Builder");
		} else {
			mainWindow.visualQueryItem.setText("&Show Visual Query Builder");
		}
	}

	@Override
	public void menuHidden(MenuEvent e) {
		// Removes the shortcuts set in menuShown, passing this listener's items together with
		// several MainMenuBar items in a second array.
		MainMenuBar.clearAccelerators(viewMenu, new MenuItem[] { duplicateItem, copyItem, pasteItem,
				mainWindow.visualQueryItem, mainWindow.openCollectionItem, mainWindow.aggregationItem,
				mainWindow.mapReduceItem });
	}
}
