/*
 * Builds schema DDL text using an identifier escaper and a statement buffer that subclasses
 * supply. Tables must first be registered through createTable, which rejects name clashes. After
 * that, getTable, indexOfTable and the bulk foreign-key builders look tables up by their raw name.
 * setParameter stores a catalog and schema that quoteAlias prepends, so it must run before any
 * build whose output should be qualified. Foreign keys come from the table's DetailedColumn
 * entries, grouped by getTypeArgs(), and each group's key is then used as the referenced table
 * name.
 */
package t3.veltavio.dialect;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import db.veltavio.SqlExpression;
import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;
import app.veltavio.schema.Column;
import app.veltavio.schema.DetailedColumn;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableDefinition;

public abstract class AbstractDdlBuilder implements SqlStatementBuilder {
    /**
     * Passed to SqlType.toNativeSqlType by nativeType, so type names follow the chosen dialect
     * format.
     */
    protected final SqlFormat sqlFormat;

    /**
     * Keyed by the raw table name, and getTable reads only this map, so lookups must use the same
     * unescaped name given at registration.
     */
    private final Map<String, TableDefinition> tablesByName = new HashMap<>();

    /**
     * Holds escaped table names, so createTable also rejects two raw names that differ but escape
     * to the same identifier.
     */
    private final Set<String> tableNameSet = new HashSet<>();

    /**
     * Keeps registration order, which indexOfTable reports as a position.
     */
    private final List<TableDefinition> tables = new ArrayList<>();

    /**
     * Neither limit is assigned in this class, so each stays 0 unless a subclass sets it.
     */
    protected int maxTableNameLength;

    protected int maxColumnNameLength;
    /**
     * Both stay null until setParameter runs, and quoteAlias leaves out any part that is null.
     */
    protected String catalog;
    protected String schema;

    public AbstractDdlBuilder(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    @Override
    public int getMaxTableNameLength() {
        return maxTableNameLength;
    }

    @Override
    public int getMaxColumnNameLength() {
        return maxColumnNameLength;
    }

    /**
     * Escapes the identifier and prefixes it with the catalog and schema, when set.
     *
     * @param columnName Identifier.
     * @return Qualified, escaped identifier.
     */

    @Override
    public String quoteAlias(final String columnName) {
        // Example: with the catalog set and the schema null, the result is the escaped catalog, a
        // dot, then the escaped name; with both null, only the escaped name is returned.
        String x = "";

        if (catalog != null) {
            x += escapeIdentifier(catalog) + ".";
        }

        if (schema != null) {
            x += escapeIdentifier(schema) + ".";
        }

        return x + escapeIdentifier(columnName);
    }

    /**
     * Either argument may be null to drop that qualifier; each call replaces both values, and
     * quoteAlias reads them on every call.
     */
    @Override
    public void setParameter(String catalogName, String schemaName) {
        this.catalog = catalogName;
        this.schema = schemaName;
    }

    /**
     * The table goes into all three collections only after both checks pass, so a rejected table
     * leaves no partial state.
     */
    @Override
    public void createTable(TableDefinition table2) {
        Preconditions.checkNotNull(table2);

        String escaped = escapeIdentifier(table2.getName());
        if (tablesByName.containsKey(table2.getName()) || tableNameSet.contains(escaped)) {
            throw new IllegalArgumentException("A table with the name " + escaped + " already exists.");
        }
        int columnCount = table2.getColumns().size();
        // Counts the distinct escaped column names; if three columns escape to only two distinct
        // names, the counts differ and the table is rejected with IllegalArgumentException.
        long uniqueColumnNameCount = table2.getColumns().stream().map(columnDefinition -> escapeIdentifier(columnDefinition.getName())).distinct().count();
        if (columnCount != uniqueColumnNameCount) {
            throw new IllegalArgumentException("The given schema has column name collisions after applying MySQL identifier escaping.");
        }
        tablesByName.put(table2.getName(), table2);
        tableNameSet.add(escaped);
        tables.add(table2);
    }

    /**
     * Throws rather than returning null, so every builder that starts here stops at once on an
     * unregistered name.
     */
    protected TableDefinition getTable(String tableName) {
        Preconditions.checkNotNull(tableName);
        TableDefinition T = tablesByName.get(tableName);
        if (T == null) {
            throw new IllegalArgumentException("Table with name " + escapeIdentifier(tableName) + " was not registered with this pipeline.");
        }
        return T;
    }

    protected int indexOfTable(String tableName) {
        Preconditions.checkNotNull(tableName);
        TableDefinition T = getTable(tableName);
        // getTable has already thrown for unknown names, and createTable adds each table to this
        // list together with the map.
        return tables.indexOf(T);
    }


    /**
     * ALTER TABLE t2 ADD CONSTRAINT c2 FOREIGN KEY (id, id2) REFERENCES t1(id, id2);
     */
    @Override
    public SqlExpression buildAddForeignKeys(String tableName) {
        TableDefinition table = getTable(tableName);
        // Each map key names one referenced table; sorting the keys makes the constraint order
        // stable, because the grouping map has no defined order.
        Map<String, List<DetailedColumn>> fkMap = groupByConstraint(table);
        List<String> keys = new ArrayList<>(fkMap.keySet());
        Collections.sort(keys);

        StringBuilder stringBuilder = new StringBuilder();
        // A table without DetailedColumn entries leaves the text empty, and that empty text still
        // goes to the buffer.
        if (!keys.isEmpty()) {
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append(quoteAlias(table.getName()));
            stringBuilder.append("\n");

            StringBuilder constraints = new StringBuilder();
            for (String uid : keys) {
                StringBuilder columnNames = new StringBuilder();
                StringBuilder queryN = new StringBuilder();
                List<DetailedColumn> fkCol = fkMap.get(uid);


                String constraintName = "";
                for (DetailedColumn c : fkCol) {
                    if (columnNames.length() > 0) {
                        columnNames.append(", ");
                    }

                    if (queryN.length() > 0) {
                        queryN.append(", ");
                    }

                    // This is overwritten for each column, so the constraint name comes from
                    // getCollation() of the group's last column.
                    constraintName = c.getCollation();
                    columnNames.append(c.getEscapedName());
                    // getCharset() supplies the name written in the REFERENCES list for this
                    // column, so both lists keep the same column order.
                    queryN.append(escapeIdentifier(c.getCharset()));

                }

                String direction = constraintName;

                if (constraints.length() > 0) {
                    constraints.append(",\n");
                }

                // The constraint name is appended as stored, without escapeIdentifier, while local
                // column names come already escaped from getEscapedName().
                constraints.append("ADD CONSTRAINT " + direction);
                constraints.append(" ");
                constraints.append("FOREIGN KEY (");
                constraints.append(columnNames.toString());
                constraints.append(") REFERENCES ");
                // The group key is qualified with the catalog and schema, just like the altered
                // table.
                constraints.append(quoteAlias(uid));
                constraints.append("(");
                // Each referenced column is quoted on its own.
                constraints.append(queryN.toString());
                constraints.append(")");

            }

            // All constraints go into one ALTER TABLE statement, separated by commas and ended
            // once with a semicolon and a blank line.
            stringBuilder.append(constraints.toString() + ";\n\n");
        }

        // The text goes into a fresh buffer from the subclass, which turns it into the returned
        // expression.
        SqlBuilder builder = newStatementBuffer();
        builder.append(stringBuilder.toString());
        return builder.prepareEmpty();
    }

    /**
     * Drops every foreign key constraint of the table, each name once.
     */
    @Override
    public SqlExpression buildDropForeignKeys(String tableName) {
        StringBuilder stringBuilder = new StringBuilder();
        TableDefinition table = getTable(tableName);
        Map<String, List<DetailedColumn>> fkMap = groupByConstraint(table);
        List<String> keys = new ArrayList<>(fkMap.keySet());
        Collections.sort(keys);
        if (!keys.isEmpty()) {
            stringBuilder.append("ALTER TABLE ");
            stringBuilder.append(quoteAlias(table.getName()));
            stringBuilder.append("\n");

            StringBuilder constraints = new StringBuilder();
            // Records the names already emitted, so two groups, or two columns of one group, with
            // the same getCollation() value produce a single DROP CONSTRAINT.
            Set<String> uidSet = new HashSet<>();
            for (String uid : keys) {
                List<DetailedColumn> f = fkMap.get(uid);
                for (DetailedColumn c : f) {
                    String constraintName = c.getCollation();
                    if (uidSet.contains(constraintName)) {
                        continue;
                    }

                    if (constraints.length() > 0) {
                        constraints.append(",\n");
                    }

                    // Names are written as stored, unescaped, in sorted group order and then in
                    // column order.
                    constraints.append("DROP CONSTRAINT " + constraintName);
                    uidSet.add(constraintName);
                }

            }

            stringBuilder.append(constraints.toString() + ";\n\n");

        }

        SqlBuilder builder = newStatementBuffer();
        builder.append(stringBuilder.toString());
        return builder.prepareEmpty();

    }

    protected String nativeType(SqlType sqlType) {
        return sqlType.toNativeSqlType(sqlFormat);
    }

    /**
     * A primary or foreign key column of type TEXT takes the bounded keyTextType, since a key
     * cannot cover unbounded text.
     */
    protected String nativeType(TableDefinition table, Column column, String keyTextType) {
        // DetailedColumn instances are the columns that groupByConstraint turns into foreign keys,
        // so each of them counts as a key here. Example: a TEXT column in neither set gets
        // nativeType(TEXT), while the same column in the primary key gets keyTextType.
        boolean key = table.getPrimaryKey().contains(column) || column instanceof DetailedColumn;
        return key && column.getType() == SqlType.TEXT ? keyTextType : nativeType(column.getType());
    }

    /**
     * Each bulk foreign-key build calls this once to get its own buffer.
     */
    abstract SqlBuilder newStatementBuffer();

    /**
     * Tries the escaped base name, then base_2, base_3 and so on, and adds the winner to the
     * caller's set so later calls skip it. Example: if the escaped fk and fk_2 are already
     * present, the result is the escaped fk_3.
     */
    protected String uniqueIdentifier(Set<String> set, final String alterName) {
        String escaped = escapeIdentifier(alterName);

        int attempt = 1;
        while (set.contains(escaped)) {
            attempt++;
            escaped = escapeIdentifier(alterName + "_" + attempt);
        }

        set.add(escaped);

        return escaped;
    }

    protected Map<String, List<DetailedColumn>> groupByConstraint(TableDefinition table) {
        // Collectors.groupingBy gives a map with no defined key order and keeps each group's
        // columns in table order; a null getTypeArgs() value makes it throw NullPointerException.
        return table.getColumns().stream().filter(it -> DetailedColumn.class.isInstance(it)).map(it -> DetailedColumn.class.cast(it)).collect(Collectors.groupingBy(it -> it.getTypeArgs()));
    }


    /**
     * The returned lambda builds its string each time it is evaluated, so the key lists are read
     * at that point, not when this method runs.
     */
    @Override
    public SqlExpression buildAddForeignKey(String constraintName, String table1, List<String> keyName, String table2, List<String> keyRefName) {
        // Unlike buildAddForeignKeys, every name here is escaped but left unqualified by catalog or schema.
        return () -> " ALTER TABLE " + escapeIdentifier(table1) + " ADD CONSTRAINT " + escapeIdentifier(constraintName) + " FOREIGN KEY ("
                + keyName.stream().map(this::escapeIdentifier).collect(Collectors.joining(", "))
                + ") REFERENCES " + escapeIdentifier(table2) + "(" + keyRefName.stream().map(this::escapeIdentifier).collect(Collectors.joining(", ")) + ") ";
    }

    /**
     * Evaluated lazily like buildAddForeignKey; both names are escaped but not qualified.
     */
    @Override
    public SqlExpression buildDropForeignKey(String tableName, String constraintName) {
        return () -> " ALTER TABLE " + escapeIdentifier(tableName) + " DROP CONSTRAINT " + escapeIdentifier(constraintName);
    }
}
