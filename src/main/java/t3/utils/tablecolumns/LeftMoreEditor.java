/*
 * Left overflow column editing hook: an edit request pages back, and editing is refused.
 */
package t3.utils.tablecolumns;

class LeftMoreEditor implements CellValueAccessor {
	final TableViewImpl owner;

	LeftMoreEditor(TableViewImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean canEdit(Object element) {
		owner.showPreviousPage();
		return false;
	}
	
}
