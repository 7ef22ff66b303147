/*
 * Context-menu action that opens a JFace input dialog filled with the tab's current text and
 * applies the entered title.
 */
package t3.utils.ad.tabfolder;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

class RenameTabAdapter extends SelectionAdapter {
    final Menu menu;

    final ClosableTab tab;

    final TabContextMenuListener owner;

    RenameTabAdapter(TabContextMenuListener owner, Menu menu, ClosableTab tab) {
        this.owner = owner;
        this.menu = menu;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The null validator accepts any text, an empty title included; the dialog is parented on
        // the menu's shell.
        InputDialog id = new InputDialog(menu.getShell(), "Rename Tab", "Tab Title", tab.getText(), null);
        // Cancelling or closing the dialog leaves the title as it was.
        if (id.open() == InputDialog.OK) {
            tab.setText(id.getValue());
        }
    }
}
