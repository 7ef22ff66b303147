/*
 * Supplies labels for rows of the SQL table list: each row gets the same table icon, a SqlTable
 * shows its name, and other elements fall back to the default column text.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;
import t3.utils.sqlexport.records.SqlTable;

class TableNameLabelProvider extends ColumnLabelProvider {
	private Image tableIcon;

	TableNameLabelProvider(TableStatementsPanel owner) {
		this.owner = owner;
		// Loaded once here and returned for every row.
		this.tableIcon = ImageCache.getImage("/t3/utils/fc/connection/16x16/sql/table.png");
	}

	final TableStatementsPanel owner;

	@Override
	public Image getImage(Object element) {
		return tableIcon;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof SqlTable) {
			SqlTable table = (SqlTable) element;
			return table.getName();
		}
		return super.getText(element);
	}
}
