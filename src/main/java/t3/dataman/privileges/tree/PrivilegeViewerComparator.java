/*
 * Orders the privilege tree by category first; within a category, the comparator's default label
 * ordering applies.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ViewerComparator;

import t3.utils.roles.model.Privilege;

class PrivilegeViewerComparator extends ViewerComparator {

    final RoleEditDialog view;

    PrivilegeViewerComparator(RoleEditDialog dialog) {
        this.view = dialog;
    }

    @Override
    public int category(Object element) {
        // Sort the tree nodes by scope: global privileges first, then database privileges, then the others.
        int category;
        if (element instanceof Privilege) {
            Privilege p = (Privilege) element;
            if (p.getResource().isGlobal()) {
                category = 0;
            } else if (p.getResource().isDatabase()) {
                category = 1;
            } else {
                category = 2;
            }
        } else {
            // Options under a privilege all get 3; since they are compared only with their
            // siblings, they are ordered among themselves by label.
            category = 3;
        }
        return category;
    }
}
