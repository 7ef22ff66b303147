package db.veltavio;

import java.util.List;
import java.util.stream.Collectors;

public interface ForeignKey
{

	/**
	 * @return the primary key catalog
	 */
	String getPkCatalog();

	/**
	 * @return the primary key schema
	 */
	String getPkSchema();

	/**
	 * @return the primary key table
	 */
	String getPkTable();

	/**
	 * @return the primary key columns
	 */
	List getPkColumns();

	/**
	 * @return the foreign key catalog
	 */
	String getFkCatalog();

	/**
	 * @return the foreign key schema
	 */
	String getFkSchema();

	/**
	 * @return the foreign key table
	 */
	String getFkTable();

	/**
	 * @return the foreign key columns
	 */
	List getFkColumns();

	/**
	 * @return the constraint name
	 */
	String getConstraintName();

	default String describe()
	{
		// Formats as "name [ fkTable (a, b) → pkTable (c) ]". The column lists must hold strings,
		// because the joining collector needs CharSequence.
		return String.format( "%s [ %s (%s) %s %s (%s) ]",
				getConstraintName(),
				getFkTable(),
				getFkColumns().stream().collect( Collectors.joining( ", " ) ),
				"\u2192",
				getPkTable(),
				getPkColumns().stream().collect( Collectors.joining( ", " ) ) );
	}
}
