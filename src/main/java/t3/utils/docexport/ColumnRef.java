/*
 * Points at one column of a named dataset and converts to and from a plain map with the keys
 * "datasetName" and "column". Equality and hash code use both fields, so two references to the
 * same column of the same dataset name match in sets and maps.
 */
package t3.utils.docexport;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A column in another dataset in the same mongo configuration
 */
public class ColumnRef {

    /** Name of the other dataset inside the same mongo import configuration. */
    private String datasetName;
    /** Name of the referenced database column. */
    private final String column;

    public ColumnRef(String datasetName, String column) {
        this.datasetName = datasetName;
        this.column = column;
    }

    public String getDatasetName() {
        return datasetName;
    }

    /**
     * The dataset name takes part in equals and hashCode, so changing it on an instance already
     * held in a hashed set or map leaves it stored under its old hash.
     */
    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getColumn() {
        return column;
    }

    Map toMap() {
        Map map = new HashMap();
        map.put("datasetName", datasetName);
        map.put("column", column);
        return map;
    }

    /**
     * A key absent from the map reads as null, giving a reference with a null part instead of an
     * error.
     */
    static ColumnRef fromMap(Map map) {
        return new ColumnRef((String) map.get("datasetName"), (String) map.get("column"));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        ColumnRef cp_other = ((ColumnRef) other);
        return new EqualsBuilder()
                .append(datasetName, cp_other.datasetName)
                .append(column, cp_other.column)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(datasetName).
                append(column).
                toHashCode();
    }
}
