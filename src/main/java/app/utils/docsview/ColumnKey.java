/*
 * Holds a final document path and sort column as a map key. The constructor rejects null for
 * either part. Keys are equal only when the paths are equal and the sort columns are the same
 * reference, and the hash combines both parts.
 */
package app.utils.docsview;

import com.google.common.base.Preconditions;

import app.utils.docsview.tableview.SortColumn;
import app.utils.docsview.tableview.DocsTableColumn;

class ColumnKey {

	final DocPath field;

	final SortColumn sortColumn;

	public ColumnKey(DocsTableColumn column) {
		// Takes the column's document path and column kind, so two columns on the same path and
		// kind give equal keys.
		this(column.getPath().getDocPath(), column.getColumnKind());
	}

	public ColumnKey(DocPath field, SortColumn sortColumn) {
		Preconditions.checkNotNull(field);
		Preconditions.checkNotNull(sortColumn);

		this.sortColumn = sortColumn;
		this.field = field;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		ColumnKey other = (ColumnKey) obj;

		if (!field.equals(other.field))
			return false;
		return sortColumn == other.sortColumn;
	}

	@Override
	public int hashCode() {
		int result = field.hashCode();
		result = 31 * result + sortColumn.hashCode();
		return result;
	}
}
