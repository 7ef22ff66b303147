/*
 * Rebuilds the privilege tree's context menu each time it opens, from the viewer's current
 * selection: Edit Privilege and Remove Privilege, then a separator and Explain Action. Item
 * listeners reach the dialog through this object, and the explain listener also receives the
 * selection as it was when the menu opened.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.roles.model.NamedAction;
import t3.utils.roles.model.Privilege;

class PrivilegeMenuShownListener extends MenuAdapter {

    final RoleEditDialog view;
    final Menu m;

    PrivilegeMenuShownListener(RoleEditDialog view, Menu m) {
        super();
        this.view = view;
        this.m = m;

    }

    @Override
    public void menuShown(MenuEvent e) {

        // remove all the old menu items
        MenuItem[] items = this.m.getItems();
        for (MenuItem i : items)
            i.dispose();

        // now create new menu items
        IStructuredSelection selection = (IStructuredSelection) this.view.privilegeViewer.getSelection();

        final ActionMenuItem mi0 = new ActionMenuItem(this.m, SWT.NONE);
        mi0.setText("Edit Privilege...");
        // Edit and Remove are enabled only outside VIEW_2_6 and only for exactly one selected
        // privilege; one selected named action leaves both off but enables Explain Action.
        mi0.setEnabled(!this.view.mode.equals(RoleEditMode.VIEW_2_6) && selection.size() == 1 && selection.getFirstElement() instanceof Privilege);
        // These accelerators match the Enter and Delete keys that KeyShortcutListener handles.
        mi0.setAccelerator(SWT.CR);
        mi0.addSelectionListener(new EditPrivilegeListener(this));

        final ActionMenuItem mi11 = new ActionMenuItem(this.m, SWT.NONE);
        mi11.setText("Remove Privilege");
        mi11.setEnabled(!this.view.mode.equals(RoleEditMode.VIEW_2_6) && selection.size() == 1 && selection.getFirstElement() instanceof Privilege);
        mi11.setAccelerator(SWT.DEL);
        mi11.addSelectionListener(new RemovePrivilegeListener(this));


        new MenuItem(this.m, SWT.SEPARATOR);

        final ActionMenuItem findMatchItem = new ActionMenuItem(this.m, SWT.NONE);
        findMatchItem.setText("Explain Action");
        // Explain Action is allowed in every mode, VIEW_2_6 included, for a single selected named
        // action.
        findMatchItem.setEnabled(selection.size() == 1 && selection.getFirstElement() instanceof NamedAction);
        findMatchItem.addSelectionListener(new ExplainActionListener(this, selection));
    }
}
