/*
 * Feeds the privilege tree. A collection input yields its elements as roots and any other input
 * yields none; each privilege's options become its children, and options have no children of their
 * own, so the tree is two levels deep.
 */
package t3.dataman.privileges.tree;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import t3.utils.roles.model.Privilege;

public class PrivilegeTreeContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof Collection) {
            return ((Collection<?>) inputElement).toArray();
        } else {
            return new Object[] {};
        }
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        Object[] children;
        if (parentElement instanceof Privilege) {
            Privilege p = (Privilege) parentElement;
            children = p.getOptions().toArray();
        } else {
            children = new Object[] {};
        }
        return children;
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    /**
     * Agrees with getChildren: true exactly when a privilege has at least one option, so an expand
     * marker appears only where children exist.
     */
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof Privilege) {
            return ((Privilege) element).getOptions().size() > 0;
        } else {
            return false;
        }
    }

}
