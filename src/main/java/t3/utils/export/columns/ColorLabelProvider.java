/*
 * Labels each column row with its field name and flags problem fields. A name found as a key in
 * the owner's cache is drawn in red, and its cached message becomes the tooltip. Other rows keep
 * the default color and tooltip.
 */
package t3.utils.export.columns;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.gui.ColorUtils;

class ColorLabelProvider extends ColumnLabelProvider {
	private final Color redColor = ColorUtils.getColorByRgb(250, 10, 10);
	final SqlImportTab owner;

	ColorLabelProvider(SqlImportTab owner) {
		this.owner = owner;
	}

	@Override
	public Color getForeground(Object element) {
		if (owner.cache.containsKey(((ColumnItem) element).getFieldName())) {
			return redColor;
		}
		return super.getForeground(element);
	}

	@Override
	public String getToolTipText(Object element) {
		String msg = owner.cache.get(((ColumnItem) element).getFieldName());
		if (msg != null) {
			return msg;
		}
		return super.getToolTipText(element);
	}

	@Override
	public String getText(Object element) {
		return ((ColumnItem) element).getFieldName();
	}
}
