/*
 * Labels a Role row with its name and with the icon at the path the role itself supplies, looked
 * up through ImageCache; other elements get empty text and the default image.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.Role;

class RoleLabelProvider extends ColumnLabelProvider {
	final RoleEditDialog view;
	RoleLabelProvider(RoleEditDialog view) {
		this.view = view;
	}
	@Override
	public String getText(Object element) {
		if ( (null == element) || !(element instanceof Role)) {
			return "";
		}
		return ((Role)element).getName();
	}
	@Override
	public Image getImage(Object element) {
		if ((null != element) && (element instanceof Role)) {
			return ImageCache.getImage(((Role)element).getIconPath());
		}
		return super.getImage(element);
	}	
}
