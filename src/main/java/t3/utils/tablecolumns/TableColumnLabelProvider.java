/*
 * Per-cell display hooks for a column. Only getText must be implemented; image, background,
 * foreground, font and tooltip return null unless overridden.
 */
package t3.utils.tablecolumns;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public interface TableColumnLabelProvider {
	String getText(Object element);

	default Image getImage(Object element) {
		return null;
	}

	default Color getBackground(Object element) {
		return null;
	}

	default Color getForeground(Object element) {
		return null;
	}

	default Font getFont(Object element) {
		return null;
	}

	default String getToolTipText(Object element) {
		return null;
	}

}
