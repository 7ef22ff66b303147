/*
 * Rebuilds the Copy menu each time it opens, from whichever collection editor, document view or
 * GridFS view the session currently has. menuShown sets accelerators, labels and enabled states
 * for the copy and paste items, and menuHidden clears the accelerators again. When a collection
 * editor exists, its menu features are used even if a document view also exists. When the
 * connection tree has focus, the items are disabled instead.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.docsview.DocsViewFeatures;
import t3.dataman.filter.ui.GridFsView;
import t3.dataman.serverstatus.DocumentViewBase;
import t3.utils.gui.ActionMenuItem;

class CopyMenuListener extends MenuAdapter {

    /**
     * Menu whose items are switched on or off in bulk; menuEntry is the item passed alongside it
     * to setMenuItemsEnabled and clearAccelerators.
     */
    final Menu menu;
    final ActionMenuItem menuEntry;
    final MenuItem copyItem;
    final MenuItem copyValueItem;
    final MenuItem copyFieldItem;
    final MenuItem copyFieldAllItem;
    final MenuItem copyDocumentItem;
    final MenuItem pasteItem;

    final MainMenuBar owner;

    CopyMenuListener(MainMenuBar owner, final Menu menu, final ActionMenuItem menuEntry, final MenuItem copyItem,
                     final MenuItem copyValueItem, final MenuItem copyFieldItem, final MenuItem copyFieldAllItem,
                     final MenuItem copyDocumentItem, final MenuItem pasteItem) {
        this.owner = owner;
        this.menu = menu;
        this.menuEntry = menuEntry;
        this.copyItem = copyItem;
        this.copyValueItem = copyValueItem;
        this.copyFieldItem = copyFieldItem;
        this.copyFieldAllItem = copyFieldAllItem;
        this.copyDocumentItem = copyDocumentItem;
        this.pasteItem = pasteItem;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // tree control
        if (owner.appWindow.getConnectionTree().hasFocus()) {
            // With tree focus, this disables the items and returns before any accelerator or label
            // is set.
            MainMenuBar.setMenuItemsEnabled(menu, false, new MenuItem[]{menuEntry});
            return;
        }
        // first enable everything and then disable those that are not applicable
        MainMenuBar.setMenuItemsEnabled(menu, true, new MenuItem[0]);
        QueryResultsPanel collectionEditor = owner.appWindow.getCollectionEditor(owner.session);
        DocumentViewBase documentView = owner.appWindow.getDocumentView(owner.session);
        // Stays null only when neither editor exists, and every branch below that reads docsView
        // first handles that case.
        DocsViewFeatures docsView = null;
        if (collectionEditor != null) {
            docsView = collectionEditor.getMenuFeatures();
        } else if (documentView != null) {
            docsView = documentView.getMenuFeatures();
        }
        GridFsView gridFsView = owner.appWindow.getGridFsView(owner.session);
        // Example: a collection editor in table view labels Copy as &Copy, disables the value,
        // field and all-fields items, and still labels the document item by single or multiple
        // selection.
        copyItem.setAccelerator(SWT.MOD1 + 'C');
        // With no editor of either kind, Copy stays usable only when a GridFS view is open.
        if (collectionEditor == null && documentView == null) {
            if (gridFsView != null) {
                copyItem.setText("&Copy");
            } else {
                copyItem.setEnabled(false);
            }
        } else if (collectionEditor != null && collectionEditor.isTableView()) {
            copyItem.setText("&Copy");
        } else if (docsView.isSingleSelection()) {
            copyItem.setText("&Copy Value As Text");
        } else if (docsView.hasMultipleSelection()) {
            copyItem.setText("&Copy Selected Items");
        } else {
            // Labels are set only on enabled branches, so a disabled item keeps whatever text it
            // had from the previous showing.
            copyItem.setEnabled(false);
        }
        // These accelerators are assigned on every showing because menuHidden clears them.
        copyValueItem.setAccelerator(SWT.ALT + SWT.SHIFT + 'C');
        copyFieldItem.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
        copyFieldAllItem.setAccelerator(SWT.MOD1 + SWT.SHIFT + SWT.ALT + 'C');
        if (collectionEditor == null && documentView == null) {
            copyFieldItem.setEnabled(false);
            copyValueItem.setEnabled(false);
            copyFieldAllItem.setEnabled(false);
        } else if (collectionEditor != null && collectionEditor.isTableView()) {
            copyFieldItem.setText("Copy &Field");
            copyFieldItem.setEnabled(false);
            copyValueItem.setEnabled(false);
            copyFieldAllItem.setEnabled(false);
        } else if (docsView.isSingleSelection()) {
            copyFieldItem.setText("Copy &Field");
        } else {
            copyFieldItem.setEnabled(false);
            copyValueItem.setEnabled(false);
            copyFieldAllItem.setEnabled(false);
        }
        copyDocumentItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
        if (collectionEditor == null && documentView == null) {
            copyDocumentItem.setEnabled(false);
        } else if (docsView.isSingleSelection()) {
            copyDocumentItem.setText("Copy &Document");
        } else if (docsView.hasMultipleSelection()) {
            copyDocumentItem.setText("Copy Selected &Documents");
        } else {
            copyDocumentItem.setEnabled(false);
        }
        pasteItem.setAccelerator(SWT.MOD1 + 'V');
        // Paste depends only on a collection editor existing, not on the current selection or view
        // mode.
        pasteItem.setEnabled(collectionEditor != null);
    }

    public void menuHidden(MenuEvent event) {
        // Passes the menu and menuEntry to clearAccelerators, undoing the accelerators assigned in
        // menuShown.
        MainMenuBar.clearAccelerators(menu, new MenuItem[]{menuEntry});
    }
}
