/*
 * Shows each user row as "name @ database" with a user icon; any other element gets empty text and
 * the default image.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.User;

class UserSelectionLabelProvider extends ColumnLabelProvider
{
	final UserSelectionDialog dialog;

	UserSelectionLabelProvider(UserSelectionDialog parent)
	{
		dialog = parent;
	}

	@Override
	public String getText(Object element)
	{
		if (!(element instanceof User)) {
			return "";
		}
		User user = (User) element;
		// The dialog's ViewerComparator sorts rows by this text, so rows are ordered by user name
		// first.
		return user.getName() + " @ " + user.getDatabase();
	}

	@Override
	public Image getImage(Object element)
	{
		if (element instanceof User) {
			return ImageCache.getImage("/t3/utils/fc/users/16x16/user_green.png");
		}

		return super.getImage(element);
	}
}
