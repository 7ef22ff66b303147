/*
 * Supplies tree labels for the name column: text, icons, colors, fonts and tooltips for document
 * nodes, groups, plain strings and DocumentNodeItem placeholders. Each method checks the element's
 * type and falls back to the StyledLabelProvider result or an empty value for anything else.
 */
package app.utils.docsview;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import app.utils.ValueAdapter;
import app.utils.document.ColorProvider;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.shelljson.EscapeTable;

public class DocumentLabelProvider extends StyledLabelProvider {
    protected Display display;
    protected Font normalFont;
    protected Font boldFont;
    protected Font stringFont;
    protected boolean showIcons;
    protected ValueAdapter valueFormatter;

    public DocumentLabelProvider(Display display, Font n, Font b, Font s, boolean showIcons,
            ValueAdapter valueFormatter) {
        this.display = display;
        this.normalFont = n;
        this.boldFont = b;
        this.stringFont = s;
        this.showIcons = showIcons;
        this.valueFormatter = valueFormatter;
    }

    @Override
    public String getText(Object element) {
        // Node names are escaped through the FIELD_NAMES table; a DocumentNodeItem shows its
        // remainder, so remainingCount 40 gives "(40 more...)"; unknown types give an empty
        // string.
        if (element == null) {
            return "";
        }
        if (element instanceof DocumentNode) {
            return EscapeTable.FIELD_NAMES.escape(((DocumentNode) element).getName());
        }
        if (element instanceof DocumentGroup) {
            return ((DocumentGroup) element).getName();
        }
        if (element instanceof String) {
            return (String) element;
        }
        if (element instanceof DocumentNodeItem) {
            DocumentNodeItem item = (DocumentNodeItem) element;
            return "(" + item.remainingCount() + " more...)";
        }

        return "";
    }

    @Override
    public Image getImage(Object element) {
        // Icons appear only when showIcons was set; otherwise no node gets an image.
        if (element != null && element instanceof DocumentNode) {
            if (this.showIcons) {
                return getTypeImage(((DocumentNode) element).getType());
            }
            return null;
        }
        else {
            return null;
        }
    }

    @Override
    public Color getBackground(Object element) {
        // Flagged nodes get the system yellow whatever other coloring applies.
        if (element != null && element instanceof DocumentNode) {
            if (((DocumentNode) element).isFlagged()) {
                return this.display.getSystemColor(SWT.COLOR_YELLOW);
            }
            return super.getBackground(element);
        }
        else {
            return super.getBackground(element);
        }
    }

    @Override
    public Color getForeground(Object element) {
        if (element != null && element instanceof DocumentNode) {
            // The nearest ColorProvider found in the node's ancestry supplies the color; without
            // one the inherited foreground is used.
            final Optional<Color> color = ((DocumentNode) element).findAttachmentInAncestors(ColorProvider.class)
                    .map((ColorProvider::getColor));
            return color.orElse(super.getForeground(element));
        }
        else {
            return super.getForeground(element);
        }
    }

    @Override
    public Font getFont(Object element) {
        if (element == null) {
            return super.getFont(null);
        }
        // Plain strings use stringFont; everything else, nodes included, uses the inherited font.
        if (element instanceof String) {
            return this.stringFont;
        }
        return super.getFont(element);
    }

    @Override
    public String getToolTipText(Object element) {
        // Without a formatter no custom tooltips are given at all, not even the DocumentNodeItem
        // hint.
        if (this.valueFormatter == null) {
            return super.getToolTipText(element);
        }
        if (element instanceof DocumentNodeItem) {
            return "Double-click to view more";
        }
        else if (element != null && element instanceof DocumentNode) {
            DocumentNode node = (DocumentNode) element;
            // Among nodes only ObjectId fields get a tooltip, the formatter's breakdown of the
            // value.
            if (node.getType() == FieldType.OBJECT_ID) {
                return this.valueFormatter.getObjectIdBreakdown(node.getValue());
            }
        }

        return super.getToolTipText(element);
    }
}
