package t3.utils.docexport;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * One equality condition of a join between a parent dataset column and a child dataset column.
 */
public class ColumnPair {

    /**
     * name of the (internal) column from
     * the dataset of the parent context whose values are used to join to {@code childTableColumn}
     */
    private String parentTableColumn;

    /**
     * name of the (internal) column
     * from the dataset of this context whose values are used to join to {@code parentTableColumn}
     */
    private String childTableColumn;

    /**
     * Either column may be null; equals and hashCode accept nulls.
     */
    public ColumnPair(@Nullable String parentTableColumn, @Nullable String childTableColumn) {
        this.parentTableColumn = parentTableColumn;
        this.childTableColumn = childTableColumn;
    }

    public String getParentTableColumn() {
        return parentTableColumn;
    }

    /**
     * Both columns feed equals and hashCode; changing them on a pair held in a hash collection
     * breaks lookup.
     */
    public void setParentTableColumn(String parentTableColumn) {
        this.parentTableColumn = parentTableColumn;
    }

    public String getChildTableColumn() {
        return childTableColumn;
    }

    public void setChildTableColumn(String childTableColumn) {
        this.childTableColumn = childTableColumn;
    }

    /**
     * The keys written here must match those read back in fromMap.
     */
    Map toMap() {
        Map map = new HashMap();
        map.put("parentTableColumn", parentTableColumn);
        map.put("childTableColumn", childTableColumn);
        return map;
    }

    static ColumnPair fromMap(Map map) {
        return new ColumnPair((String) map.get("parentTableColumn"), (String) map.get("childTableColumn"));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;

        ColumnPair cp_other = (ColumnPair) other;
        return new EqualsBuilder()
                .append(parentTableColumn, cp_other.parentTableColumn)
                .append(childTableColumn, cp_other.childTableColumn)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(parentTableColumn).
                append(childTableColumn).
                toHashCode();
    }
}
