package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import app.utils.document.FieldType;
import t3.utils.gui.ImageCache;

/**
 * Base of the label providers of field and document views; also gives the icon of a field type.
 */
public class StyledLabelProvider extends ColumnLabelProvider {

    /**
     * Null for a type without an icon.
     */
    public static Image getTypeImage(FieldType type) {
        // A slash is prefixed to each icon path before the ImageCache lookup; the mapped result is
        // cast back to Image.
        return (Image) FieldTypeIcons.iconPathFor(type).map(path -> ImageCache.getImage("/" + path)).orElse(null);
    }
}
