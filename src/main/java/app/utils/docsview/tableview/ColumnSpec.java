package app.utils.docsview.tableview;

import java.util.Objects;

import app.utils.document.FieldType;

/**
 * A column the user added to the table by name and type; it is kept even while no row has a
 * value for it.
 */
public final class ColumnSpec {
    private final String name;
    private final FieldType type;

    public ColumnSpec(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ColumnSpec)) {
            return false;
        }
        ColumnSpec other = (ColumnSpec) obj;
        return Objects.equals(name, other.name) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
