/*
 * Right overflow column editing hook: an edit request pages forward, and editing is refused.
 */
package t3.utils.tablecolumns;

class RightMoreEditor implements CellValueAccessor {
	final TableViewImpl owner;

	RightMoreEditor(TableViewImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean canEdit(Object element) {
		owner.showNextPage();
		return false;
	}
	
}
