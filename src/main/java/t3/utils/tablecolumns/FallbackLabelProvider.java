/*
 * ColumnTableView installs one of these per column in updateColumn. Each of the six overrides asks
 * the column's provider first and calls the superclass method only when that answer is null.
 */
package t3.utils.tablecolumns;

import java.util.Optional;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Each attribute comes from the column's TableColumnLabelProvider first; when that returns null, the
 * ColumnLabelProvider default is used. This lets a NullLabelProvider column show the default text,
 * which is the element's toString.
 */
class FallbackLabelProvider extends ColumnLabelProvider {
	final TableColumnLabelProvider columnLabels;
	final ColumnTableView owner;

	FallbackLabelProvider(ColumnTableView owner, TableColumnLabelProvider columnLabels) {
		super();
		this.owner = owner;
		this.columnLabels = columnLabels;
	}

	@Override public String getText(Object element) {
		// orElseGet calls the superclass lazily, so a non-null answer from the column costs no
		// extra call.
		return Optional.ofNullable(columnLabels.getText(element)).orElseGet(() -> super.getText(element));
	}

	@Override public Image getImage(Object element) {
		return Optional.ofNullable(columnLabels.getImage(element)).orElseGet(() -> super.getImage(element));
	}

	@Override public Font getFont(Object element) {
		return Optional.ofNullable(columnLabels.getFont(element)).orElseGet(() -> super.getFont(element));
	}

	@Override public String getToolTipText(Object element) {
		return Optional.ofNullable(columnLabels.getToolTipText(element))
			.orElseGet(() -> super.getToolTipText(element));
	}

	@Override public Color getBackground(Object element) {
		return Optional.ofNullable(columnLabels.getBackground(element))
			.orElseGet(() -> super.getBackground(element));
	}

	@Override public Color getForeground(Object element) {
		return Optional.ofNullable(columnLabels.getForeground(element))
			.orElseGet(() -> super.getForeground(element));
	}
}
