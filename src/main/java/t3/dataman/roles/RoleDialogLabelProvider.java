/*
 * Labels the single column of RoleSelectionDialog's role table: a Role shows its name and an icon
 * looked up in ImageCache by the role's icon path, while anything else gets empty text and the
 * default image.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.Role;

class RoleDialogLabelProvider extends ColumnLabelProvider {
    final RoleSelectionDialog dialog;

    RoleDialogLabelProvider(final RoleSelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public String getText(final Object element) {
        return (element instanceof Role) ? ((Role)element).getName() : "";
    }

    @Override
    public Image getImage(final Object element) {
        if (element instanceof Role) {
            return ImageCache.getImage(((Role)element).getIconPath());
        }
        return super.getImage(element);
    }
}
