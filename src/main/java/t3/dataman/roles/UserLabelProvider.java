/*
 * Labels a viewer element by its type. A User shows its name with a fixed user icon, and a Role
 * shows name@database with its own icon. Any other element falls back to the default
 * ColumnLabelProvider text and image.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.Role;
import t3.utils.roles.model.User;

/**
 * Provides labels for users (or roles), and generic objects.
 */
public class UserLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object object) {
        if (object instanceof User) {
            User user = (User) object;
            return user.getName();
        } else if (object instanceof Role) {
            Role role = (Role) object;
            // For example, role readWrite in database sales is shown as readWrite@sales, which
            // tells apart same-named roles from different databases.
            return role.getName() + '@' + role.getDatabase();
        } else {
            return super.getText(object);
        }
    }

    @Override
    public Image getImage(Object object) {
        if (object instanceof User) {
            return ImageCache.getImage("/t3/utils/fc/users/16x16/user_green.png");
        } else if (object instanceof Role) {
            return ImageCache.getImage(((Role) object).getIconPath());
        } else {
            return super.getImage(object);
        }
    }

}
