package db.veltavio;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents a table name in SQL as an object identifier.
 */
public final class TableName implements Serializable {
    private final String catalog;
    private final String schema;
    private final String table;

    /**
     * Only the table part is required. Catalog and schema may be null.
     */
    public TableName(String catalog, String schema, String table) {
        Preconditions.checkNotNull(table);

        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
    }

    /**
     * Blank parts become null, so " " and "" both count as absent. A blank table becomes null and
     * fails the table check.
     */
    public static TableName of(String catalog, String schema, String table) {
        return new TableName(StringUtils.trimToNull(catalog), StringUtils.trimToNull(schema), StringUtils.trimToNull(table));
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    /**
     * Returns either the name of the catalog, or the schema if the catalog is not set.
     */
    @Deprecated
    public String getDatabaseName() {
        // Used instead of an empty or blank catalog, the schema is returned, and it may itself be
        // null.
        if (StringUtils.isNotBlank(catalog))
            return catalog;
        return schema;
    }

    /**
     * Returns the qualified name of the table.
     */
    public String qualifiedName() {
        // The table is appended after a dot to whatever joinNames returns for catalog and schema,
        // or returned alone when joinNames returns null.
        String prefix = TableMetadataUtils.joinNames(getCatalog(), getSchema());
        if (prefix == null)
            return getTable();
        return prefix + "." + getTable();
    }

    /**
     * The class is final, so the exact class check only rejects other types. All three parts,
     * including nulls, must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TableName other = (TableName) o;
        return new EqualsBuilder().append(catalog, other.catalog).append(schema, other.schema).append(table, other.table).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(catalog).append(schema).append(table).toHashCode();
    }
}
