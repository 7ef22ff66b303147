/*
 * Keeps the edit and remove buttons in step with the privilege tree selection. The menu, key and
 * double-click handlers check these buttons before acting, so this listener gates those paths too.
 */
package t3.dataman.privileges.tree;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import t3.utils.roles.model.Privilege;

class PrivilegeSelectionChangeListener implements ISelectionChangedListener {

    final RoleEditDialog view;

    PrivilegeSelectionChangeListener(RoleEditDialog view) {
        this.view = view;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {

        // The buttons are left untouched in the VIEW_2_6 and VIEW_2_4 modes
        if (this.view.mode == RoleEditMode.VIEW_2_6 || this.view.mode == RoleEditMode.VIEW_2_4) {
            return;
        }

        IStructuredSelection selection =
                (IStructuredSelection) this.view.privilegeViewer.getSelection();

        List<?> data = selection.toList();

        // Edit needs exactly one privilege. Remove needs a non-empty selection in which every item
        // is a privilege, so a privilege selected together with one of its options disables
        // Remove.
        boolean isPrivilege = selection.size() == 1 && selection.getFirstElement() instanceof Privilege;
        boolean canBeDeleted = selection.size() > 0;

        // make sure *all* selected entries are really privileges
        // before enabling the "Remove" action
        for (Object o : data) {
            canBeDeleted = canBeDeleted && o instanceof Privilege;
            if (!canBeDeleted) {
                break;
            }
        }

        this.view.editPrivilegeButton.setEnabled(isPrivilege);
        this.view.removePrivilegeButton.setEnabled(canBeDeleted);
    }

}
