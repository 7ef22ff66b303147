/*
 * Labels a User row as its name and database joined by " @ ", with a fixed green user icon; null
 * and non-User elements get empty text and the default image.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.User;

class UserLabelProvider extends ColumnLabelProvider {
	final RoleEditDialog view;
	UserLabelProvider(RoleEditDialog view) {
		this.view = view;
	}
	@Override
	public String getText(Object element) {
		if ( (null == element) || !(element instanceof User)) {
			return "";
		}
		// For example, a user reader in database admin is shown as "reader @ admin".
		return ((User)element).getName() + " @ " + ((User)element).getDatabase();
	}
	@Override
	public Image getImage(Object element) {
		if (element instanceof User) {
			return ImageCache.getImage("/t3/utils/fc/users/16x16/user_green.png");
		}
		return super.getImage(element);
	}
}
