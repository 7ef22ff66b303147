/*
 * When the left overflow column reports selection, pages back to earlier columns.
 */
package t3.utils.tablecolumns;

class LeftMoreListener implements ColumnListener {
	final TableViewImpl owner;

	LeftMoreListener(TableViewImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected() {
		owner.showPreviousPage();
	}
	
}
