package db.veltavio;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import app.veltavio.schema.Column;
import app.veltavio.schema.SqlType;
import app.utils.document.FieldType;

/**
 * Contains some helper methods to help analyze an SQL table schema from the metadata descriptions.
 */
public class TableMetadataUtils {

    /**
     * Find information about a table.
     *
     * @param connection connection
     * @param tableName  table name
     * @return a TableInfo instance.
     * @throws SqlException if an error occurs
     */
    public static TableInfo findTable(SqlConnection connection, TableName tableName) throws SqlException {
        return findTableByName(connection, tableName.getCatalog(), tableName.getSchema(), tableName.getTable());
    }

    /**
     * Find information about a table by properties of its name.
     *
     * @param connection connection
     * @param catalog    catalog name
     * @param schema     schema name
     * @param table      table name
     * @return a TableInfo instance.
     * @throws SqlException if an error occurs
     */
    public static TableInfo findTableByName(SqlConnection connection, String catalog, String schema, String table) throws SqlException {
        // The name parts are passed as patterns, so wildcard characters in a name can match
        // several tables; a null part presumably leaves that level unconstrained.
        List<TableInfo> all = connection.listTablesByPattern(catalog, schema, table, null);

        // Zero matches and ambiguous matches are both errors; the message lists every match so an
        // ambiguous name can be narrowed down.
        if (all.size() != 1) {
            String name = joinQualifiedName(catalog, schema, table);
            // Null name parts are dropped, so a table without a catalog prints as "schema.table".
            List<String> names = all.stream()
                    .map(i -> joinQualifiedName(i.getCatalog(), i.getSchema(), i.getName()))
                    .collect(Collectors.toList());

            throw new SqlException("Error when trying to read metadata for table " + name + ". "
                    + "Expected one result but got " + all.size() + "."
                    + (all.size() > 0 ? " The results are: " + StringUtils.join(names, ", ") + "." : ""));
        }

        return all.get(0);
    }

    /**
     * Map a column to a field type, falling back to UNDEFINED when the type is not supported.
     *
     * @param col            column
     * @param supportedTypes supported field types
     * @return a field type.
     */
    public static FieldType mapFieldType(Column col, List<FieldType> supportedTypes) {

        FieldType type;
        SqlType sqlType = col.getType();
        // INT64 and INT32 are checked before the JDBC type, so they always map to the long and int
        // field types whatever default the JDBC type carries.
        if (sqlType == SqlType.INT64) {
            type = FieldType.NUMBER_LONG;
        } else if (sqlType == SqlType.INT32) {
            type = FieldType.NUMBER_INT;
        } else if (col.getJdbcType() != null) {
            type = col.getJdbcType().defaultType;
        } else {
            // A null type is never in a list of field types, so the check below turns it into
            // UNDEFINED.
            type = null;
        }

        // Any type the caller does not support falls back to UNDEFINED; if UNDEFINED itself is
        // missing from the list, it is still returned.
        if (!supportedTypes.contains(type)) {
            type = FieldType.UNDEFINED;
        }
        return type;
    }

    /**
     * Convert a table reference to a fully qualified name.
     *
     * @param schema schema
     * @param table  table
     * @return a string.
     */
    public static String joinNames(String schema, String table) {
        // Null parts are skipped: ("s", null) gives "s", (null, "t") gives "t", and both null
        // gives null rather than an empty string.
        if (schema == null && table == null) {
            return null;
        }

        if (table == null) {
            return schema;
        }

        if (schema == null) {
            return table;
        }

        return schema + "." + table;
    }

    /**
     * Convert a table reference to a fully qualified name.
     * <p>
     * For example: "catalog", "schema" and "table" give "catalog.schema.table"; null parts are skipped.
     *
     * @param catalog catalog
     * @param schema  schema
     * @param table   table
     * @return a string.
     */
    private static String joinQualifiedName(String catalog, String schema, String table) {
        // Unlike joinNames, an all-null input gives an empty string here, not null.
        return Lists.newArrayList(catalog, schema, table)
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.joining("."));
    }


    /**
     * Document-level types the mapping may produce, including the container types ARRAY and OBJECT
     * and NULL.
     */
    public static final List<FieldType> STANDARD_FIELD_TYPES = Collections.unmodifiableList(Arrays.asList(
            FieldType.UNDEFINED,
            FieldType.STRING,
            FieldType.NUMBER,
            FieldType.NUMBER_INT,
            FieldType.NUMBER_LONG,
            FieldType.NUMBER_DECIMAL,
            FieldType.BOOLEAN,
            FieldType.DATE,
            FieldType.TIMESTAMP,
            FieldType.BINARY,
            FieldType.REGEX,
            FieldType.OBJECT_ID,
            FieldType.ARRAY,
            FieldType.OBJECT,
            FieldType.NULL));

    /**
     * The same list as STANDARD_FIELD_TYPES without ARRAY, OBJECT and NULL, for targets that hold
     * only scalar values.
     */
    public static final List<FieldType> BASIC_FIELD_TYPES = Collections.unmodifiableList(Arrays.asList(
            FieldType.UNDEFINED,
            FieldType.STRING,
            FieldType.NUMBER,
            FieldType.NUMBER_INT,
            FieldType.NUMBER_LONG,
            FieldType.NUMBER_DECIMAL,
            FieldType.BOOLEAN,
            FieldType.DATE,
            FieldType.TIMESTAMP,
            FieldType.BINARY,
            FieldType.REGEX,
            FieldType.OBJECT_ID));
}
