/*
 * When the right overflow column reports selection, pages forward to later columns.
 */
package t3.utils.tablecolumns;

class RightMoreListener implements ColumnListener {
	final TableViewImpl owner;

	RightMoreListener(TableViewImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected() {
		owner.showNextPage();
	}
	
}
