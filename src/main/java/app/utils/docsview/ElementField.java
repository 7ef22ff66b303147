package app.utils.docsview;

import java.util.Objects;
import java.util.Optional;

import app.utils.document.FieldType;

/**
 * One step of a DocPath: a field name (or array index) and, where known, the type of the value
 * there.
 */
public final class ElementField {
    private final String name;
    private final FieldType type;

    public ElementField(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Optional<FieldType> getFieldType() {
        // A null type means the type is not known at this step, so it is returned as empty.
        return Optional.ofNullable(type);
    }

    public Optional<FieldType> getOptionalType() {
        return getFieldType();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ElementField)) {
            return false;
        }
        ElementField that = (ElementField) o;
        // The type is an enum, so it is compared by identity. Two steps with no type and the same
        // name are equal.
        return Objects.equals(name, that.name) && type == that.type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal steps give equal hashes.
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        // The type is appended in angle brackets only when it is known.
        return type == null ? name : name + "<" + type + ">";
    }
}
