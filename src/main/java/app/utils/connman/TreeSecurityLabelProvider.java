/*
 * Renders the security column: a key icon for secure records, the type name as text (blank for
 * groups), and the panel's color override as foreground.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

class TreeSecurityLabelProvider extends ColumnLabelProvider {
    final ConnectionTreePanel owner;

    TreeSecurityLabelProvider(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Image getImage(final Object element) {
        if (element != null && element instanceof ConnectionBase) {
            final ConnectionBase conn = (ConnectionBase)element;
            // The check uses isSecure alone, so a group that reports secure also gets the key
            // icon.
            if (conn.isSecure()) {
                return ImageCache.getImage("/t3/utils/fc/connman/16x16/bullet_key.png");
            }
            return super.getImage(element);
        }
        else {
            return super.getImage(element);
        }
    }

    @Override
    public String getText(final Object element) {
        // Non-records get empty text, the same as groups.
        if (element == null || !(element instanceof ConnectionBase)) {
            return "";
        }
        final ConnectionBase conn = (ConnectionBase)element;
        return conn.isGroup() ? "" : conn.getTypeName();
    }

    @Override
    public Color getForeground(final Object element) {
        return this.owner.colorFor(element, super.getForeground(element));
    }
}
