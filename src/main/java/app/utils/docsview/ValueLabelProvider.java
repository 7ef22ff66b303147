/*
 * Colors the type column like the other providers. Flagged nodes get a system yellow background,
 * and text color comes from the nearest ColorProvider in the node's ancestry.
 */
package app.utils.docsview;

import java.util.Optional;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import app.utils.ValueAdapter;
import app.utils.document.ColorProvider;
import app.utils.document.DocumentNode;

/**
 * Label provider for the type column. The node's type name comes from the formatter, which must
 * not be null when a DocumentNode is shown.
 */
public class ValueLabelProvider extends ColumnLabelProvider {
    protected Display display;
    protected ValueAdapter valueFormatter;

    public ValueLabelProvider(Display display, ValueAdapter valueFormatter) {
        this.display = display;
        this.valueFormatter = valueFormatter;
    }

    @Override
    public String getText(Object element) {
        // Non-node elements, null included, show an empty string.
        if (element != null && element instanceof DocumentNode) {
            return this.valueFormatter.getNodeTypeName((DocumentNode) element);
        }
        else {
            return "";
        }
    }

    @Override
    public Color getBackground(Object element) {
        if (element != null && element instanceof DocumentNode) {
            // Flagged nodes get system yellow, matching the name and value columns.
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
            final Optional<Color> color = ((DocumentNode) element).findAttachmentInAncestors(ColorProvider.class)
                    .map(ColorProvider::getColor);
            // With no ancestor ColorProvider this returns null, which JFace treats as the viewer's
            // default text color; type colors are not used in this column.
            return color.orElse(null);
        }
        else {
            return super.getBackground(element);
        }
    }
}
