/*
 * Wraps another column label provider and forwards font, image and text to it, while the tooltip
 * comes from this class's own superclass. After each cell update it packs the table's data column.
 * It then stores the packed width as that column's minimum width in the column layout and lays the
 * composite out again. As a result, the column grows to fit the widest label rendered so far.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

class ColumnAutoSizeProvider extends ColumnLabelProvider {
	final ColumnLabelProvider provider;
	final DatabaseTableComposite table;

	ColumnAutoSizeProvider(DatabaseTableComposite table, ColumnLabelProvider provider) {
		this.table = table;
		this.provider = provider;
	}

	@Override
	public Font getFont(Object element) {
		return provider.getFont(element);
	}

	@Override
	public Image getImage(Object element) {
		return provider.getImage(element);
	}

	@Override
	public String getText(Object element) {
		return provider.getText(element);
	}

	@Override
	public String getToolTipText(Object element) {
		return super.getToolTipText(element);
	}

	@Override
	public void update(ViewerCell cell) {
		super.update(cell);

		table.column.pack();

		int preferredWidth = table.column.getWidth();
		// Weight 100 still lets the column take spare space, while the packed width as minimum
		// keeps labels from being cut; true keeps it user-resizable.
		ColumnWeightData colWeight = new ColumnWeightData(100, preferredWidth, true);
		table.columnLayout.setColumnData(table.column, colWeight);
		
		table.layout(true, true);
	}
}
