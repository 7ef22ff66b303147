/*
 * Supplies the text and icon for each role row. A Role shows its name and the cached image for its
 * icon path. Any other element gets the text <unknown> and the default image.
 */
package t3.dataman.roles;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.Role;

class RoleLabelProvider extends ColumnLabelProvider {
	
	final RolesPanel panel;

	RoleLabelProvider(RolesPanel panel) {
		this.panel = panel;
	}

	@Override
	public String getText(Object element) {
		if (element == null || !(element instanceof Role)) {
			return "<unknown>";
		}
		
		Role role = (Role) element;
		
		return role.getName();
	}

	@Override
	public Image getImage(Object element) {
		if (null != element && element instanceof Role) {
			return ImageCache.getImage(((Role) element).getIconPath());
		}
		return super.getImage(element);
	}

}
