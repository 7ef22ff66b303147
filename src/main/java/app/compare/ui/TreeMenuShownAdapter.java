/*
 * Rebuilds the comparison list's context menu each time it opens. It adds Configure and Remove
 * items, both enabled only when comparisonViewer has a selection.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;

class TreeMenuShownAdapter extends MenuAdapter {

    final CompareAndSyncTab panel;

    TreeMenuShownAdapter(CompareAndSyncTab panel) {
        this.panel = panel;
    }

    @Override
    public void menuShown(MenuEvent e) {
        super.menuShown(e);
        // first remove existing menu items
        for (MenuItem menuItem : panel.comparisonMenu.getItems()) {
            // Old items are disposed first; otherwise each opening would add another pair of
            // items.
            menuItem.dispose();
        }
        ISelection sel = panel.comparisonViewer.getSelection();
        MenuItem configureExport =
            new ActionMenuItem(panel.comparisonMenu, SWT.NONE);
        configureExport.setText("&Configure...");
        // With an empty selection both items are shown but disabled.
        configureExport.setEnabled(!sel.isEmpty());
        // ConfigureMenuItemListener reaches the tab through this adapter's panel field.
        configureExport.addSelectionListener(new ConfigureMenuItemListener(this));
        MenuItem deleteExport =
            new ActionMenuItem(panel.comparisonMenu, SWT.NONE);
        deleteExport.setText("&Remove from comparison list");
        deleteExport.setEnabled(!sel.isEmpty());
        deleteExport.addSelectionListener(new SingleActionSelectionListener(this));
    }
}
