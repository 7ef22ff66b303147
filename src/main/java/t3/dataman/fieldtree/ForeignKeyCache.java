package t3.dataman.fieldtree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import db.veltavio.ForeignKey;
import db.veltavio.SqlConnection;
import db.veltavio.SqlException;
import db.veltavio.TableInfo;
import db.veltavio.TableMetadataUtils;
import db.veltavio.TableName;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TableSchema;

/**
 * Caches table metadata and foreign keys per table name, so each is read from the connection once.
 */
class ForeignKeyCache {

	/** Instance data.
	 */
	private final SqlConnection connection;

	/**
	 * Holds the table metadata found per table name.
	 */
	private final Map schemaCache = new ConcurrentHashMap<>();

	/**
	 * Keys combine the table's foreign keys and its own keys, with column names matched to each
	 * schema.
	 */
	private final Map foreignKeyCache = new ConcurrentHashMap<>();

	/** Constructor.
	 */
	public ForeignKeyCache(SqlConnection connection) {
		this.connection = connection;
	}

	/** Get cached metadata.
	 *
	 *  First load if necessary.
	 */
	TableSchema getSchema(TableName table) {
		loadSchema(table);
		// Safe to read directly, because loadSchema has just filled the entry.
		return ((TableDefinition) schemaCache.get(table)).getColumnSet();
	}

	/** Get cached metadata.
	 *
	 *  First load if necessary.
	 */
	List getForeignKeys(TableName table) {
		loadForeignKeys(table);
		return (List) foreignKeyCache.get(table);
	}

	/** Load schema if not cached yet
	 */
	void loadSchema(TableName table) {
		// An entry that exists is never reloaded, so changes to the database show only in a new
		// cache.
		schemaCache.computeIfAbsent(table, key -> {
			return TableMetadataUtils.findTable(connection, table).getTableRef();
		});
	}

	/** Load foreign keys if not cached yet
	 */
	void loadForeignKeys(TableName table) throws SqlException {
		// An error is logged and cached as an empty list, so the failing lookup is not retried.
		foreignKeyCache.computeIfAbsent(table, key -> {
			try {
				TableInfo info = TableMetadataUtils.findTable(connection, table);
				List union = new ArrayList<>();
				union.addAll(info.getForeignKeys());
				union.addAll(info.getKeys());
				return toForeignKeys(union);
			}
			catch (SqlException ex) {
				Logger.error(ex);
				return Collections.emptyList();
			}
		});
	}

	/** Wrap foreign keys with column names matched to the table schemas
	 */
	private List toForeignKeys(List list) {
		List ret = new ArrayList<>();
		for (ForeignKey fk : (List<ForeignKey>) list) {
			TableName pktable = new TableName(fk.getPkCatalog(), fk.getPkSchema(), fk.getPkTable());
			TableName fktable = new TableName(fk.getFkCatalog(), fk.getFkSchema(), fk.getFkTable());
			// Loads each referenced table's schema, so building one table's keys also caches the
			// related tables.
			List pkcolumns = matchColumns(fk.getPkColumns(), getSchema(pktable).getColumnNames(), pktable);
			List fkcolumns = matchColumns(fk.getFkColumns(), getSchema(fktable).getColumnNames(), fktable);
			ret.add(new PropertyNode(this, fk, pkcolumns, fkcolumns));
		}
		return ret;
	}

	/** Replace each column name with the table's own spelling, matching case-insensitively.
	 */
	private List matchColumns(List<String> from, List<String> as, TableName table) {
		return from.stream()
		.map(elem -> {
			// An exact match is kept without scanning again.
			if (as.contains(elem)) return elem;
			Optional<String> exact = as.stream().filter(cc -> cc.equalsIgnoreCase(elem)).findFirst();
			if (!exact.isPresent()) {
				Logger.error(String.format("Foreign key includes column %s in table %s, but such column is not found in the table itself!", elem, table));
				// An unmatched name is kept as given, so the key is still shown, and an error is
				// logged.
				return elem;
			}
			return exact.get();
		})
		.collect(Collectors.toList());
	}

	/** Check if schema is already cached.
	 */
	boolean hasSchema(TableName ref) {
		return schemaCache.containsKey(ref);
	}

	/** Check if foreign keys are already cached.
	 */
	boolean hasForeignKeys(TableName ref) {
		return foreignKeyCache.containsKey(ref);
	}
}
