/*
 * Holds SQL export settings: target table and schema names, DDL statement flags, the dialect, the
 * selected document nodes and a per-path cache of column mappings. A ConfigStore supplies the
 * scalar settings through the constructor and receives them through save, while selected fields
 * and mappings are not written to it. getFieldMapping creates a mapping on first request for a
 * path and returns that same object afterwards, so edits made to it persist. Equality and hashing
 * cover all of these fields.
 */
package app.utils.export.formatoptions;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import db.veltavio.SqlFormat;
import app.utils.TextUtils;
import app.utils.document.DocumentNode;
import app.utils.export.OutputFormat;
import app.utils.export.ExportOptions;
import app.utils.export.SqlColumnMapping;
import t3.utils.settings.ConfigStore;

public class SqlOptions  implements ExportOptions {

    /**
     * Selected fields to export
     */
    public transient List<DocumentNode> selectedFields = new ArrayList<>();

    /**
     * Target SQL table name
     */
    public String tableName = "table_name";

    /**
     * Target SQL schema name
     */
    public String schemaName = null;

    /**
     * Whether to emit a DROP TABLE IF EXISTS statement
     */
    public boolean useDropTableStmt = true;

    /**
     * Whether to emit a CREATE TABLE statement
     */
    public boolean useCreateTableStmt = true;

    /**
     * Whether to auto add a primary key to the table
     */
    public boolean useAutoPrimaryKey = false;

    /**
     * Starts as the first declared dialect; getSqlFormat applies the same fallback when this is
     * null.
     */
    public SqlFormat sqlFormat = SqlFormat.values()[0];

    /**
     * Field name keys to column mappings
     */
    private final Map<String,SqlColumnMapping> fieldMappings = new HashMap<>();

    public SqlOptions() {}

    public SqlOptions(ConfigStore store){
        load(store);
    }

    public SqlFormat getSqlFormat(){
        return (sqlFormat != null ? sqlFormat : SqlFormat.values()[0]);
    }

    /**
     * Keyed by the node's path, so a later call with a different node of the same path returns the
     * mapping built from the first node.
     */
    public SqlColumnMapping getFieldMapping(DocumentNode documentNode){
        String fldName = documentNode.getPath();
        SqlColumnMapping mapping = fieldMappings.get(fldName);
        if (mapping == null) {
            mapping = new SqlColumnMapping(documentNode);
            fieldMappings.put(fldName, mapping);
        }
        return mapping;
    }

    /**
     * Overwrites any mapping already held for that name, including one getFieldMapping created.
     */
    public void setFieldMapping(String fieldName, SqlColumnMapping mapping) {
        fieldMappings.put(fieldName, mapping);
    }

    /**
     * Returns the internal map itself, so changes through it alter this object's mappings and its
     * equality.
     */
    public Map<String,SqlColumnMapping> getFieldMappings() {
        return fieldMappings;
    }

    /**
     * Replaces the selection, keeping the nodes by reference in the given collection's order.
     */
    public void setSelectedFields(Collection<DocumentNode> documentNodes) {
        this.selectedFields.clear();
        this.selectedFields.addAll((documentNodes));
    }
    @Override
    public void generateExportSummary(OutputFormat format, StringBuilder sb) {
        sb.append("Export format:\n\t").append("SQL").append("\n");
        sb.append("\n\tDialect: ").append(sqlFormat.getDisplayName());
        sb.append("\n\tTarget SQL Table Name: ").append(this.tableName);
        sb.append("\n\tEmit Create Table Statement: ").append(useCreateTableStmt);
        sb.append("\n\tDrop Table If Exists: ").append(this.useDropTableStmt);
        sb.append("\n\tTarget Schema/Database: ").append(TextUtils.toStringOrEmpty(this.schemaName));

        sb.append("\n\nSelected fields:\n");
        selectedFields.forEach(fld -> {
            sb.append("\t").append(fld.getPath()).append("\n");
        });
    }

    private void load(ConfigStore store) {
        // A null store leaves every field at its default.
        if(store != null) {
            tableName = store.getProperty("tableName", tableName);
            useCreateTableStmt = store.getBoolean("useCreateTableStmt", useCreateTableStmt);
            useDropTableStmt = store.getBoolean("useDropTableStmt", useDropTableStmt);
            useAutoPrimaryKey = store.getBoolean("useAutoPrimaryKey", useAutoPrimaryKey);
            // -1 marks the numeric key as absent; any other value is clamped into range, so with n
            // dialects 99 becomes n-1 and -5 becomes 0, and the key is then removed from the
            // store.
            int sqlFormatIndex = store.getInteger("sqlFormatIndex", -1);
            if(sqlFormatIndex != -1) {
                sqlFormatIndex = Math.max(0, Math.min(SqlFormat.values().length - 1, sqlFormatIndex));
                sqlFormat = SqlFormat.values()[sqlFormatIndex];
                store.remove("sqlFormatIndex");
            }
            // A non-blank name is applied after the index and so overrides it when both exist; an
            // unknown name makes valueOf throw IllegalArgumentException.
            String strSqlFormat = store.getProperty("sqlFormat", null);
            if(!StringUtils.isBlank(strSqlFormat))
                sqlFormat = SqlFormat.valueOf(strSqlFormat);
            schemaName = store.getProperty("schemaName", schemaName);
        }
    }

    /**
     * Writes the dialect under the sqlFormat key, never the numeric index, and leaves selected
     * fields and mappings out; a null store makes this a no-op.
     */
    public void save(ConfigStore store) {
        if(store != null) {
            store.setProperty("tableName", tableName);
            store.setProperty("useCreateTableStmt", useCreateTableStmt);
            store.setProperty("useDropTableStmt", useDropTableStmt);
            store.setProperty("useAutoPrimaryKey", useAutoPrimaryKey);
            store.setProperty("sqlFormat", sqlFormat);
            store.setProperty("schemaName", schemaName);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SqlOptions that = (SqlOptions) o;
        // Compares the same fields hashCode hashes, including the selected nodes and the mapping
        // map.
        return useDropTableStmt == that.useDropTableStmt
                        && useCreateTableStmt == that.useCreateTableStmt
                        && useAutoPrimaryKey == that.useAutoPrimaryKey
                        && Objects.equals(selectedFields, that.selectedFields)
                        && Objects.equals(tableName, that.tableName)
                        && Objects.equals(schemaName, that.schemaName)
                        && sqlFormat == that.sqlFormat
                                && Objects.equals(fieldMappings, that.fieldMappings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(selectedFields, tableName, schemaName, useDropTableStmt, useCreateTableStmt, useAutoPrimaryKey, sqlFormat, fieldMappings);
    }

    /**
     * Registers SqlConverterRegistry and aliases the class as SqlOptions in XStream output.
     */
    public static void registerConverters(XStream stream) {
        stream.registerConverter(new SqlConverterRegistry());
        stream.aliasType("SqlOptions", SqlOptions.class);
    }
}
