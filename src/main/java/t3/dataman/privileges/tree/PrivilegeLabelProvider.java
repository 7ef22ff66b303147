/*
 * Supplies text and icons for the privilege tree. A privilege shows its resource in short form, a
 * named action shows its name, each kind has one fixed icon, and any other element falls back to
 * the default label provider.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.roles.model.NamedAction;
import t3.utils.roles.model.Privilege;

public class PrivilegeLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof Privilege) {
            Privilege p = (Privilege) element;
            return p.getResource().toShortString();
        } else if (element instanceof NamedAction) {
            NamedAction n = (NamedAction) element;
            return n.getName();
        } else {
            return super.getText(element);
        }
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof Privilege) {
            Privilege p = (Privilege) element;
            p.getResource();
            // Every privilege gets the same icon, whatever its resource.
            return ImageCache.getImage("/t3/utils/fc/roles/16x16/set_security_question.png");
        } else if (element instanceof NamedAction) {
            return ImageCache.getImage("/t3/utils/fc/roles/16x16/bullet_lightning_3t.png");
        } else {
            return super.getImage(element);
        }
    }
}
