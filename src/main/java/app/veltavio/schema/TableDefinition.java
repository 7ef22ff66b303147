package app.veltavio.schema;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A named table: a set of columns and an optional primary key.
 */
public class TableDefinition
{
	/**
	 * The table name, as defined and retrievable by client code.
	 */
	private final String name;

	/**
	 * Columns definition.
	 */
	private final TableSchema columnSet;

	/**
	 * The table's primary key columns.
	 */
	private List<Column> primaryKey = null;

	public TableDefinition(String name)
	{
		// Starts with an empty schema; columns come only through addColumn.
		this.name = name;

		this.columnSet = new TableSchema();
	}

	/**
	 * The schema is copied, so the caller's TableSchema is not shared.
	 */
	public TableDefinition(String name, TableSchema columns)
	{
		this.name = name;

		this.columnSet = columns.copy();
	}

	/**
	 * Checks if a column with the spec'd name exists.
	 *
	 * @param name is the column name
	 * @return true if column exists
	 */
	public final boolean hasColumn(String name)
	{
		return columnSet.hasColumn(name);
	}

	/**
	 * Adds a new column
	 *
	 * @param name is the column name
	 * @param type is the column type
	 * @return the definition of the created column
	 */
	public final Column addColumn(String name, SqlType type)
	{
		return columnSet.addColumn(name, type);
	}

	/**
	 * Adds a new column
	 *
	 * @param name is the column name
	 * @param type is the column type
	 * @return the definition of the created column
	 */
	public final Column addColumn(String name, SqlType type, String h, String svd, String pgc)
	{
		return columnSet.addColumn(name, type, h, svd, pgc);
	}

	/**
	 * Finds a column the specified name.
	 *
	 * @param name is the name of a column
	 * @return a column definition, if the named column exists
	 */
	public final Optional<Column> findColumn(String name)
	{
		return columnSet.findColumn(name);
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Returns the columns of this table.
	 *
	 * @return The current column set schema
	 */
	public final List<Column> getColumns()
	{
		return columnSet.getColumns();
	}

	/**
	 * Returns a copy; changes to it do not alter the table.
	 */
	public TableSchema getColumnSet()
	{
		return columnSet.copy();
	}

	public Column getColumn(int index)
	{
		return columnSet.getColumn(index);
	}

	public List getColumnNames()
	{
		return columnSet.getColumnNames();
	}

	/**
	 * PK: a set of columns that uniquely identify a row in the table.
	 *
	 * @return the non-nullable primary key columns, or an empty list if none was set.
	 */
	public List<Column> getPrimaryKey()
	{
		return primaryKey != null ? primaryKey : Collections.emptyList();
	}

	/**
	 * Specifies the table's PK.
	 *
	 * @param names the names of existent columns
	 * @throws IllegalArgumentException if the primary key has already been set, if any
	 *                                  column does not exist, or any column is nullable
	 */
	public void setPrimaryKey(String... names)
	{
		// An empty argument list gives an empty name list, handled as in the List overload.
		setPrimaryKey(Arrays.asList(names));
	}

	/**
	 * The key can be set only once, and is checked in full before assignment, so a failed call
	 * leaves it unset.
	 */
	public void setPrimaryKey(List columns)
	{
		// Checked before any lookup, so a second call throws even with the same names. Elements
		// must be Strings, or the lookup throws ClassCastException.
		if (primaryKey != null)
			throw new IllegalArgumentException("A primary key has already been set.");

		// Fails on the first missing name, before nullability is checked.
		var columnRecords = (List) columns
			.stream()
			.map(x -> (Column) ((Optional<?>) findColumn((String) x))
				.orElseThrow(() -> new IllegalArgumentException("A column named `" + x + "` does not exist.")))
			.collect(Collectors.toList());

		// Nullability is checked only after all names resolve.
		if (columnRecords.stream()
			.anyMatch(x -> ((Column) x).isNullable()))
			throw new IllegalArgumentException("All primary key columns must be non-nullable.");

		// Wrapped unmodifiable, so callers of getPrimaryKey cannot change the key. An empty name
		// list stores an empty key: getPrimaryKey returns it just as it would an unset one, yet
		// any later call throws.
		primaryKey = Collections.unmodifiableList(columnRecords);
	}

	/**
	 * Gets the number of columns in the table.
	 *
	 * @return an integer number of columns
	 */
	public int getColumnCount()
	{
		return columnSet.getColumnCount();
	}

	// The table name followed by a hash of its sorted column names.
	public String getId()
	{
		// With no columns the id is the name followed by 0.
		return name + this
			.getColumns()
			.stream()
			.map(x -> ((Column) x).getName())
			.sorted()
			.map(x -> ((String) x).hashCode())
			.reduce(0, (x, y) -> 547 * (Integer) x + (Integer) y);
	}
}
