/*
 * Column label provider for roles in UserEditDialog: a Role shows its name with an icon fetched
 * from ImageCache by the role's icon path, while null or non-Role elements get empty text and the
 * inherited default image.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.Role;

class RoleNameLabelProvider extends ColumnLabelProvider {
    final UserEditDialog owner;

    RoleNameLabelProvider(UserEditDialog owner) {
        super();

        this.owner = owner;
    }

    @Override
    public String getText(Object element) {
        if (element == null || !(element instanceof Role)) {
            return "";
        }

        return ((Role)element).getName();
    }

    @Override
    public Image getImage(Object element) {
        if (element != null && element instanceof Role) {
            return ImageCache.getImage(((Role)element).getIconPath());
        }

        return super.getImage(element);
    }
}
