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
	final TableColumnLabelProvider fallback;
	final ColumnTableView owner;

	FallbackLabelProvider(ColumnTableView owner, TableColumnLabelProvider fallback) {
		super();
		this.owner = owner;
		this.fallback = fallback;
	}

	@Override public String getText(Object element) {
		return Optional.ofNullable(fallback.getText(element)).orElseGet(() -> super.getText(element));
	}

	@Override public Image getImage(Object element) {
		return Optional.ofNullable(fallback.getImage(element)).orElseGet(() -> super.getImage(element));
	}

	@Override public Font getFont(Object element) {
		return Optional.ofNullable(fallback.getFont(element)).orElseGet(() -> super.getFont(element));
	}

	@Override public String getToolTipText(Object element) {
		return Optional.ofNullable(fallback.getToolTipText(element))
			.orElseGet(() -> super.getToolTipText(element));
	}

	@Override public Color getBackground(Object element) {
		return Optional.ofNullable(fallback.getBackground(element))
			.orElseGet(() -> super.getBackground(element));
	}

	@Override public Color getForeground(Object element) {
		return Optional.ofNullable(fallback.getForeground(element))
			.orElseGet(() -> super.getForeground(element));
	}
}
