/*
 * Supplies the text and icon for each row of an action table: a NamedAction row shows its name and
 * a fixed lightning icon, while any other element gets a placeholder label and the default image.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.NamedAction;

class ActionLabelProvider extends ColumnLabelProvider {
	final PrivilegeEditDialog owner;
	
	ActionLabelProvider(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public String getText(Object element) {
		if (!(element instanceof NamedAction) ) return "<Action>";
		
		return ((NamedAction)element).getName();
	}
	@Override
	public Image getImage(Object element) {
		if (element instanceof NamedAction) {
			return ImageCache.getImage("/t3/utils/fc/roles/16x16/bullet_lightning_3t.png");
		}
		return super.getImage(element);
	}
}
