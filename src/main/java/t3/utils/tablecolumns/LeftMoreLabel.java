/*
 * Shows an ellipsis in every cell of the left overflow column, with a double-click hint as its
 * tooltip.
 */
package t3.utils.tablecolumns;

class LeftMoreLabel extends BaseColumnLabelProvider {
	final TableViewImpl owner;

	LeftMoreLabel(TableViewImpl owner) {
		this.owner = owner;
	}

	@Override
	public String getText(Object element) {
		return "...";
	}

	@Override
	public String getToolTipText(Object element) {
		return "Double-click to view more";
	}
	
}
