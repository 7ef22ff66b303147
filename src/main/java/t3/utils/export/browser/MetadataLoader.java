/*
 * Answers catalog, schema, type and table queries for one SQL connection. Every query first calls
 * loadTables, which tries once to fetch all tables within 3 seconds. After a successful load,
 * answers are filtered from the cached list in memory. Otherwise each query goes to the
 * connection, either with a 2-second timeout or as a plain lookup. tablesFuture tells callers
 * which path applies: true after a full load, false after its timeout.
 */
package t3.utils.export.browser;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import db.veltavio.Labeled;
import db.veltavio.Named;
import db.veltavio.SqlConnection;
import db.veltavio.TableInfo;

class MetadataLoader {
    private final SqlConnection connection;
    /**
     * Full table list, or null when the bulk load timed out or has not run yet.
     */
    private List<TableInfo> tables;
    private boolean loadStarted;
    /**
     * Completed with true after the bulk load and with false after its timeout; stays incomplete
     * until loadTables first runs.
     */
    private CompletableFuture tablesFuture;

    public MetadataLoader(SqlConnection connection) {
        this.loadStarted = false;
        this.tablesFuture = new CompletableFuture();
        this.tables = null;
        this.connection = connection;
    }

    final CompletableFuture getTablesFuture() {
        return this.tablesFuture;
    }

    // Tries once to load all tables; on timeout the callers query the connection per request.
    private void loadTables() {
        if (!this.loadStarted) {
            try {
                // Set before the call so that no later query retries the bulk load. If
                // listTablesWithTimeout throws something other than a timeout, the exception
                // reaches the caller, tables stays null and the future never completes.
                this.loadStarted = true;
                this.tables = this.connection.listTablesWithTimeout((String) null, (String) null, (String[]) null, 3000L);
                this.tablesFuture.complete(true);
            } catch (TimeoutException e) {
                this.tablesFuture.complete(false);
                Logger.debug("Loading all tables took too long. Fallback into fetching on demand");
            }

        }
    }

    /**
     * A null catalog or schema means no filter on it. Example: schema "sales" whose cached tables
     * have types TABLE, VIEW, TABLE gives {TABLE, VIEW}.
     */
    final Set listTypes(String catalogName, String schemaName) {
        this.loadTables();
        if (this.tables != null) {
            Stream<TableInfo> stream = this.tables.stream();
            if (catalogName != null) {
                stream = stream.filter((table) -> {
                    return table.getCatalog().equals(catalogName);
                });
            }

            if (schemaName != null) {
                stream = stream.filter((table) -> {
                    return table.getSchema().equals(schemaName);
                });
            }

            return (Set) stream.map(TableInfo::getType).distinct().collect(Collectors.toSet());
        } else {
            try {
                return (Set) this.connection
                        .listTablesWithTimeout(catalogName, schemaName, (String[]) null, 2000L)
                        .stream().map(TableInfo::getType).distinct()
                        .collect(Collectors.toSet());
            } catch (TimeoutException e) {
                // Falls back to all types the connection reports, without any catalog or schema
                // filter.
                Logger.debug("Reading types from tables took too long. Returning all types instead.");
                return this.connection.getTypes();
            }
        }
    }

    final List listCatalogs() {
        this.loadTables();
        if (this.tables != null) {
            return (List) this.tables.stream().map(TableInfo::getCatalog).distinct().collect(Collectors.toList());
        } else {
            return (List) this.connection.getTables().stream().map(Named::getName).collect(Collectors.toList());
        }
    }

    final List listSchemas() {
        this.loadTables();
        if (this.tables != null) {
            return (List) this.tables.stream().map(TableInfo::getSchema).distinct().collect(Collectors.toList());
        } else {
            return (List) this.connection.getSchemas().stream().map(Labeled::getName).collect(Collectors.toList());
        }
    }

    /**
     * Schema names of the tables in the given catalog, in first-seen order; a null catalog means
     * all catalogs.
     */
    final List listSchemasInCatalog(String catalogName) {
        this.loadTables();
        if (this.tables != null) {
            Stream<TableInfo> stream = this.tables.stream();
            if (catalogName != null) {
                stream = stream.filter((table) -> {
                    return table.getCatalog().equals(catalogName);
                });
            }

            return (List) stream.map(TableInfo::getSchema).distinct().collect(Collectors.toList());
        } else {
            try {
                return (List) this.connection
                        .listTablesWithTimeout(catalogName, (String) null, (String[]) null, 2000L)
                        .stream().map(TableInfo::getSchema).distinct()
                        .collect(Collectors.toList());
            } catch (TimeoutException e) {
                Logger.debug("Reading schemas from tables took too long. Returning all schemas instead.");
                // On timeout this widens to every schema through listSchemas. That call runs
                // loadTables again, but the bulk load is not retried.
                return this.listSchemas();
            }
        }
    }

    /**
     * A null catalog, schema or type skips that filter on the cached list. Comparisons call equals
     * on the argument, so a table with a null value in a filtered column is excluded rather than
     * failing.
     */
    final List listTables(String catalogName, String schema, String type) {
        this.loadTables();
        if (this.tables != null) {
            Stream<TableInfo> stream = this.tables.stream();
            if (catalogName != null) {
                stream = stream.filter((table) -> {
                    return catalogName.equals(table.getCatalog());
                });
            }

            if (schema != null) {
                stream = stream.filter((table) -> {
                    return schema.equals(table.getSchema());
                });
            }

            if (type != null) {
                stream = stream.filter((table) -> {
                    return type.equals(table.getType());
                });
            }

            return (List) stream.collect(Collectors.toList());
        } else {
            // Without the cached list, the connection is asked by pattern, with "%" as the table
            // name pattern.
            return this.connection.listTablesByPattern(catalogName, schema, "%", new String[]{type});
        }
    }
}
