/*
 * Feeds a two-level tree viewer: a Collection input gives the top-level elements, each User's
 * roles are its children, and each Role names its User as parent. Any other value yields no
 * elements, no children or a null parent.
 */
package t3.dataman.roles;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

public class RoleTreeContentProvider implements ITreeContentProvider {
    public void dispose() {
    }

    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    }

    public Object[] getElements(final Object value) {
        return (Object[])((value instanceof Collection) ? ((Collection)value).toArray() : new Object[0]);
    }

    public Object[] getChildren(final Object value) {
        return (Object[])((value instanceof User) ? ((User)value).getRoles().toArray() : new Object[0]);
    }

    public Object getParent(final Object value) {
        return (value instanceof Role) ? ((Role)value).getUser() : null;
    }

    @Override
    public boolean hasChildren(final Object value) {
        return value instanceof User && ((User)value).getRoles().size() > 0;
    }
}
