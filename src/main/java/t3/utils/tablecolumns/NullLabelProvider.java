/*
 * Label provider that returns null for every attribute. Inside FallbackLabelProvider, a column
 * using it therefore shows the ColumnLabelProvider defaults for text, image, colours, font and
 * tooltip.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class NullLabelProvider implements TableColumnLabelProvider {
	final ViewColumn owner;

	NullLabelProvider(ViewColumn owner) {
		this.owner = owner;
	}

	@Override public String getText(Object element) {
		return null;
	}
	@Override public Image getImage(Object element) {
		return null;
	}
	@Override public Color getBackground(Object element) {
		return null;
	}
	@Override public Color getForeground(Object element) {
		return null;
	}
	@Override public Font getFont(Object element) {
		return null;
	}
	@Override public String getToolTipText(Object element) {
		return null;
	}
}
