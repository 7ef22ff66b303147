/*
 * A path-bar item for one level of the view chain: it shows the level's label, or "Result" when
 * the label is null or blank, and its field type, and opening it returns that level.
 */
package app.utils.docsview.tableview;

import app.utils.TextUtils;
import app.utils.document.FieldType;
import t3.utils.gui.FieldItem;

/**
 * An item for one level of the view path.
 */
class ViewPathItem extends FieldItem {
	final TableViewModel owner;
	final TableViewModel node;

	ViewPathItem(TableViewModel owner, TableViewModel node) {
		this.owner = owner;
		this.node = node;
	}

	@Override
	public String getText() {
		var label = node.getLabel();
		if(TextUtils.toStringOrEmpty(label).trim().isEmpty()) {
			return "Result";
		} else {
			return label;
		}
	}

	@Override
	public FieldType getFieldType() {
		return node.getFieldType();
	}

	@Override
	public TableViewModel getAction() {
		return node;
	}
}
