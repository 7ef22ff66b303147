/*
 * Describes one table by catalog, schema and table name, plus a dataset name used to refer to it
 * within a configuration, and converts to and from a plain map. Only the name can change after
 * construction; equality covers all four fields.
 */
package t3.utils.docexport;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import db.veltavio.TableName;

/**
 * Represents a generic database table dataset
 */
public class Dataset {
    /** name of the dataset. */
    private String name;
    private final String catalog;
    private final String schema;
    private final String tableName;

    public Dataset(String name, String catalog, String schema, String tableName) {
        this.name = name;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
    }

    /**
     * Uses the table name as the dataset name: new Dataset("c", "s", "orders") gets the name
     * "orders".
     */
    public Dataset(String catalog, String schema, String tableName) {
        this(tableName, catalog, schema, tableName);
    }

    public String getName() {
        return name;
    }

    /**
     * The name is part of equals and hashCode, so renaming a dataset held in a hashed collection,
     * or one compared by NodeComparator or DatasetRelation.equals, changes how it matches.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Builds a new TableName on each call from the three stored parts.
     */
    public TableName toQualifiedTableName() {
        return new TableName(catalog, schema, tableName);
    }

    /**
     * The qualified name of the table, as TableName gives it: the table alone when neither catalog
     * nor schema is set.
     */
    public String getQualifiedName() {
        return toQualifiedTableName().qualifiedName();
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("name", name);
        map.put("catalog", catalog);
        map.put("schema", schema);
        map.put("tableName", tableName);
        return map;
    }

    /**
     * Absent keys read as null; the four-argument constructor is used so a stored name is kept
     * even when it differs from the table name.
     */
    static Dataset fromMap(Map map) {
        return new Dataset((String) map.get("name"), (String) map.get("catalog"), (String) map.get("schema"), (String) map.get("tableName"));
    }

    /**
     * Shows the qualified table name, not the dataset name, so two datasets with different names
     * over one table print alike.
     */
    @Override
    public String toString() {
        return getQualifiedName();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        Dataset dataset = (Dataset) other;
        return new EqualsBuilder()
                .append(name, dataset.name)
                .append(catalog, dataset.catalog)
                .append(schema, dataset.schema)
                .append(tableName, dataset.tableName)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(name).
                append(catalog).
                append(schema).
                append(tableName).
                toHashCode();
    }
}
