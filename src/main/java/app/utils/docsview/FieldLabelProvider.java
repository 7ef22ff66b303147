/*
 * Supplies the value column's text, colors and tooltip. Node values are formatted by the
 * ValueAdapter and can be colored by field type from the app settings, and groups show a document
 * count.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import app.utils.ColorUtils;
import app.utils.TextUtils;
import app.utils.ValueAdapter;
import app.utils.document.ColorProvider;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.settings.AppSettings;

public class FieldLabelProvider extends ColumnLabelProvider {
    private static final int MAX_STRING_LENGTH = 256;

    protected Display display;
    protected boolean colorByType;
    protected ValueAdapter valueFormatter;

    public FieldLabelProvider(Display display, boolean colorByType, ValueAdapter valueFormatter) {
        super();
        this.display = display;
        this.colorByType = colorByType;
        this.valueFormatter = valueFormatter;
    }

    @Override
    public Color getForeground(Object element) {
        if (element != null && element instanceof DocumentNode) {
            DocumentNode node = (DocumentNode) element;
            Color color = super.getForeground(element);
            // With colorByType the order is ancestor ColorProvider, then type color, then default,
            // so a field under a node with a ColorProvider takes that provider's color; without
            // colorByType ancestor colors are not applied.
            if (this.colorByType) {
                Color typeColor = this.colorForType(node.getType());
                if (typeColor != null) {
                    color = typeColor;
                }
                return (Color) node.findAttachmentInAncestors(ColorProvider.class).map(ColorProvider::getColor)
                        .orElse(color);
            }
            return color;
        }
        else {
            return super.getForeground(element);
        }
    }

    @Override
    public Color getBackground(Object element) {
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
    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        if (element instanceof DocumentNode) {
            // The formatter's display string is cut to 256 characters by
            // TextUtils.truncateWithRemainder; valueFormatter must be non-null here.
            return TextUtils.truncateWithRemainder(this.valueFormatter.getNodeDisplay((DocumentNode) element), 256);
        }
        if (element instanceof DocumentGroup) {
            // Groups show their size, so a group of 3 gives "3 documents".
            return String.valueOf(((DocumentGroup) element).size()) + " documents";
        }

        return "";
    }

    @Override
    public String getToolTipText(Object element) {
        if (element != null && element instanceof DocumentNode) {
            DocumentNode node = (DocumentNode) element;
            // Only ObjectId fields get the formatter's breakdown; other elements use the inherited
            // tooltip.
            if (node.getType() == FieldType.OBJECT_ID) {
                return this.valueFormatter.getObjectIdBreakdown(node.getValue());
            }
        }

        return super.getToolTipText(element);
    }

    private Color colorForType(FieldType type) {
        // A null type yields null, which getForeground treats as no type color, keeping the
        // default.
        if (type == null) {
            return null;
        }
        AppSettings settings = AppSettings.getInstance();
        // The color is read from the shared AppSettings instance on every call.
        return ColorUtils.toColor(this.display, settings.getTypeColor(type));
    }
}
