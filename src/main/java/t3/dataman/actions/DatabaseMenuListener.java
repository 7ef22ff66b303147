/*
 * Refreshes the database menu each time it opens, using two state objects from the connection tree
 * plus session readiness and tree focus. menuShown sets each item's enabled state, builds the
 * paste label from the tree clipboard and the drop label from the multiple flag, and assigns the
 * copy, paste and drop accelerators. menuHidden resets those three accelerators to zero. The
 * properties item follows its own rule, which also looks at the session's open editors.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.TextUtils;
import t3.utils.gui.ActionMenuItem;

class DatabaseMenuListener extends MenuAdapter {

    final ActionMenuItem openItem;
    final ActionMenuItem copyItem;
    final ActionMenuItem pasteItem;
    final ActionMenuItem selectAllItem;
    final ActionMenuItem clearItem;
    final ActionMenuItem dropItem;
    final ActionMenuItem renameItem;
    final ActionMenuItem exportItem;
    final ActionMenuItem importItem;
    final ActionMenuItem refreshItem;
    final ActionMenuItem previewItem;
    /**
     * deleteItem and propertiesItem are plain MenuItems; only ActionMenuItems here receive
     * accelerators.
     */
    final MenuItem deleteItem;
    final ActionMenuItem sortItem;
    final ActionMenuItem filterItem;
    final MenuItem propertiesItem;

    final MainMenuBar owner;

    DatabaseMenuListener(MainMenuBar owner,
                         final ActionMenuItem openItem,
                         final ActionMenuItem copyItem,
                         final ActionMenuItem pasteItem,
                         final ActionMenuItem selectAllItem,
                         final ActionMenuItem clearItem,
                         final ActionMenuItem dropItem,
                         final ActionMenuItem renameItem,
                         final ActionMenuItem exportItem,
                         final ActionMenuItem importItem,
                         final ActionMenuItem refreshItem,
                         final ActionMenuItem previewItem,
                         final MenuItem deleteItem,
                         final ActionMenuItem sortItem,
                         final ActionMenuItem filterItem,
                         final MenuItem propertiesItem) {
        this.owner = owner;
        this.openItem = openItem;
        this.copyItem = copyItem;
        this.pasteItem = pasteItem;
        this.selectAllItem = selectAllItem;
        this.clearItem = clearItem;
        this.dropItem = dropItem;
        this.renameItem = renameItem;
        this.exportItem = exportItem;
        this.importItem = importItem;
        this.refreshItem = refreshItem;
        this.previewItem = previewItem;
        this.deleteItem = deleteItem;
        this.sortItem = sortItem;
        this.filterItem = filterItem;
        this.propertiesItem = propertiesItem;
    }

    /**
     * Properties is the exception to the shared gate. It turns on whenever the session has a
     * collection editor, aggregation composite or map-reduce tab, even if the session is not
     * ready. Otherwise it turns on when the tree has focus and currentOperations is set.
     */
    @Override
    public void menuShown(MenuEvent e) {
        // retrieve menu state
        MenuState selectionState = owner.appWindow.getConnectionTree().getServerMenuState();
        // Only openItem reads selectionState; every other item gated below reads this
        // clipboardState object.
        MenuState clipboardState = owner.appWindow.getConnectionTree().getDatabaseMenuState();
        // Every item except properties needs both a ready session and tree focus, so with focus
        // elsewhere they are all disabled.
        boolean enabled = owner.isSessionReady() && owner.appWindow.getConnectionTree().hasFocus();

        // open
        openItem.setEnabled(enabled && selectionState.add);

        // copy
        copyItem.setAccelerator(SWT.MOD1 + 'C');
        // Copy and paste accelerators are reassigned on every showing because menuHidden zeroes
        // them.
        copyItem.setEnabled(enabled && clipboardState.copy);

        // paste
        pasteItem.setAccelerator(SWT.MOD1 + 'V');
        pasteItem.setEnabled(enabled && clipboardState.paste);
        // The paste label is rebuilt on every showing, even when paste is disabled. For example,
        // if the clipboard's toString gives Items, the label reads Paste Items.
        StringBuilder label = new StringBuilder();
        label.append("Paste");
        label.append(' ');
        label.append(owner.appWindow.getConnectionTree().getClipboard().toString());
        pasteItem.setText(label.toString());

        // select all
        selectAllItem.setEnabled(enabled && clipboardState.exportData);

        // clear
        clearItem.setEnabled(enabled && clipboardState.importData);

        // drop
        dropItem.setText("Drop " + TextUtils.pluralizeIf("Database", !clipboardState.multiple));
        // Delete acts as the drop accelerator only while the menu is shown; the drop label set
        // just above is Drop plus whatever pluralizeIf returns for Database given the negated
        // multiple flag.
        dropItem.setAccelerator(SWT.DEL);
        dropItem.setEnabled(enabled && clipboardState.drop);

        // rename
        renameItem.setEnabled(enabled && clipboardState.add);

        // export
        exportItem.setEnabled(enabled && clipboardState.addView);

        // import
        importItem.setEnabled(enabled && clipboardState.add);

        // refresh
        refreshItem.setEnabled(enabled && clipboardState.manageUsers);

        // preview
        previewItem.setEnabled(enabled && clipboardState.manageRoles);

        // delete
        deleteItem.setEnabled(enabled && clipboardState.storedFunctions);

        // sort
        sortItem.setEnabled(enabled && clipboardState.dbStats);

        // filter
        filterItem.setEnabled(enabled && clipboardState.collectionStats);

        // properties
        propertiesItem.setEnabled(
            owner.appWindow.getCollectionEditor(owner.session) != null ||
                owner.appWindow.getAggregationComposite(owner.session) != null ||
                owner.appWindow.getMapReduceTab(owner.session) != null ||
                (owner.appWindow.getConnectionTree().hasFocus() && clipboardState.currentOperations)
        );
    }

    /**
     * Zeroes exactly the three accelerators that menuShown assigns, so Ctrl/Cmd+C, Ctrl/Cmd+V and
     * Delete no longer trigger these items after the menu closes.
     */
    public void menuHidden(MenuEvent e) {
        copyItem.setAccelerator(0);
        pasteItem.setAccelerator(0);
        dropItem.setAccelerator(0);
    }
}
