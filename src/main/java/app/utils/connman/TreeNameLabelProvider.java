/*
 * Renders the name column. The text is the record's name and the foreground is the panel's color
 * override. The image is stacked from a color tile, an optional label overlay and a folder or
 * server icon. Anything that is not a ConnectionBase gets empty text and the default image.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

class TreeNameLabelProvider extends ColumnLabelProvider {
    final ConnectionTreePanel owner;

    TreeNameLabelProvider(final ConnectionTreePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Image getImage(final Object element) {
        if (element instanceof ConnectionBase) {
            // The tile is 20 by 16 in the record's own color, the same size as the icons overlaid
            // on it below.
            Image img = ImageCache.createColorTile(((ConnectionBase)element).getColorStore().getColor(), 20, 16);
            String label = null;
            if (this.owner.labelSource != null) {
                label = this.owner.labelSource.getLabel(element);
            }
            // A null label, or no label source at all, leaves the tile without that overlay.
            if (label != null) {
                img = ImageCache.createOverlayImage(img, label);
            }
            if (((ConnectionBase)element).isGroup()) {
                return ImageCache.createOverlayImage(img, "/t3/utils/fc/connman/20x16/folder.png");
            }
            return ImageCache.createOverlayImage(img, "/t3/utils/fc/connman/20x16/database_server.png");
        }
        return super.getImage(element);
    }

    @Override
    public String getText(final Object element) {
        if (element == null || !(element instanceof ConnectionBase)) {
            return "";
        }
        final ConnectionBase conn = (ConnectionBase)element;
        return conn.getName();
    }

    @Override
    public Color getForeground(final Object element) {
        return this.owner.colorFor(element, super.getForeground(element));
    }
}
