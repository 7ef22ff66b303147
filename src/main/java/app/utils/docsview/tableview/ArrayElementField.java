/*
 * A row entry for one element of an array that also keeps the element's position in that array.
 */
package app.utils.docsview.tableview;

public class ArrayElementField extends FieldEntry {
	private final int index;

	public ArrayElementField(app.utils.document.DocumentNode fieldOrModifiedValue, int index) {
		super(fieldOrModifiedValue);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
