package t3.dataman.fieldtree;

import java.util.Objects;

import db.veltavio.TableName;

/**
 * An entry of the table picker: a known table, or the entry that asks for another one.
 */
final class DatasetItem {

	final TableName table;
	final boolean browse;

	private DatasetItem(TableName table, boolean browse) {
		this.table = table;
		this.browse = browse;
	}

	static DatasetItem of(TableName table) {
		return new DatasetItem(table, false);
	}

	static DatasetItem browseItem() {
		// The browse entry has no table, so equals and hashCode treat all browse entries as equal.
		return new DatasetItem(null, true);
	}

	String getLabel() {
		// A non-browse entry without a table gets an empty label instead of failing.
		return browse ? "Other table..." : table == null ? "" : table.qualifiedName();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DatasetItem)) {
			return false;
		}
		DatasetItem other = (DatasetItem) o;
		return browse == other.browse && Objects.equals(table, other.table);
	}

	@Override
	public int hashCode() {
		return Objects.hash(table, browse);
	}
}
