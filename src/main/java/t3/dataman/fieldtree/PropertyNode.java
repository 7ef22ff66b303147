package t3.dataman.fieldtree;

import java.util.List;

import db.veltavio.ForeignKey;

/**
 * Wraps a foreign key so its column lists use the names matched in the table schemas, while
 * passing everything else to the wrapped key.
 */
class PropertyNode implements ForeignKey {

	/** Instance data.
	 */
	final ForeignKey delegate;
	final List leftColumns;
	final List rightColumns;
	/**
	 * The cache that built this wrapper.
	 */
	final ForeignKeyCache cache;

	/** Constructor.
	 */
	PropertyNode(ForeignKeyCache cache, ForeignKey delegate, List left, List right) {
		this.cache = cache;
		this.delegate = delegate;
		this.leftColumns = left;
		this.rightColumns = right;
	}

	/** Retrieve catalog name of the primary key table.
	 *
	 * @returns String the primary key table's catalog name
	 */
	@Override
	public String getPkCatalog() {
		return delegate.getPkCatalog();
	}

	/** Retrieve schema name of the primary key table.
	 *
	 * @returns String the primary key table's schema name
	 */
	@Override
	public String getPkSchema() {
		return delegate.getPkSchema();
	}

	/** Retrieve name of the primary key table.
	 *
	 * @returns String the primary key table name
	 */
	@Override
	public String getPkTable() {
		return delegate.getPkTable();
	}

	/** Retrieve list of column names of the primary key table.
	 *
	 * @returns List the primary key column names
	 */
	@Override
	public List getPkColumns() {
		// Returns the matched names, which may differ in case from the wrapped key's names.
		return leftColumns;
	}

	/** Retrieve catalog name of the foreign key table.
	 *
	 * @returns String the foreign key table's catalog name
	 */
	@Override
	public String getFkCatalog() {
		return delegate.getFkCatalog();
	}

	/** Retrieve schema name of the foreign key table.
	 *
	 * @returns String the foreign key table's schema name
	 */
	@Override
	public String getFkSchema() {
		return delegate.getFkSchema();
	}

	/** Retrieve name of the foreign key table.
	 *
	 * @returns String the foreign key table name
	 */
	@Override
	public String getFkTable() {
		return delegate.getFkTable();
	}

	/** Retrieve list of column names of the foreign key table.
	 *
	 * @returns List the foreign keys column names
	 */
	@Override
	public List getFkColumns() {
		// Returns the matched names, which may differ in case from the wrapped key's names.
		return rightColumns;
	}

	/** Retrieve foreign key name.
	 *
	 * @returns String the foreign key name
	 */
	@Override
	public String getConstraintName() {
		return delegate.getConstraintName();
	}
}
