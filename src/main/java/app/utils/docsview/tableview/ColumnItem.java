/*
 * A path-bar item for one element of a column's path that shows the element's name and type and
 * offers no level to open.
 */
package app.utils.docsview.tableview;

import java.util.concurrent.atomic.AtomicBoolean;

import app.utils.docsview.ElementField;
import app.utils.document.FieldType;
import t3.utils.gui.FieldItem;

/**
 * An item for one element of a column path.
 */
class ColumnItem extends FieldItem {
	final TableViewModel owner;
	final AtomicBoolean firstFlag;
	final ElementField column;
	private boolean firstColumn;

	ColumnItem(TableViewModel owner, AtomicBoolean firstFlag, ElementField fieldItem) {
		this.owner = owner;
		this.firstFlag = firstFlag;
		this.column = fieldItem;
		// The shared flag is read only here; buildColumnList clears it after adding the first
		// item, so only that item gets the two-space indent.
		this.firstColumn = this.firstFlag.get();
	}

	@Override
	public String getText() {
		return (firstColumn ? "  " : "") + column.getName();
	}

	@Override
	public FieldType getFieldType() {
		return column.getFieldType().orElse(null);
	}

	@Override
	public TableViewModel getAction() {
		return null;
	}

}
