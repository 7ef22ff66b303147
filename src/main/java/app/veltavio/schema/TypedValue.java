/*
 * Wraps a raw Java value with the SqlType it must satisfy, checking the pair once at construction
 * through ValueValidator. Equality, hashing, default values and conversion all dispatch on the
 * type through SqlType.visit with dedicated visitors.
 */
package app.veltavio.schema;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A value paired with its SQL type.
 */


public class TypedValue {

    private final SqlType type;
    private final Object rawValue;

    public TypedValue(final SqlType type) {
        this(type, null);
    }

    public TypedValue(final SqlType type, final Object rawValue) {
        Preconditions.checkNotNull(type);
        this.type = type;
        this.rawValue = rawValue;
        // Runs after the fields are set; a type mismatch throws IllegalArgumentException, so no
        // object is returned.
        validate(type, rawValue);
    }

    /**
     * True for a SQL NULL, whose raw value is null.
     */
    public boolean isNull() {
        return rawValue == null;
    }


    private static void validate(final SqlType type, final Object value) {
        // NULL values make it here too
        if (value != null) {
            type.visit(new ValueValidator(value, type));
        }
    }

    public SqlType getType() {

        return type;
    }

    public Object getValue() {
        return rawValue;
    }


    public Object accept(ValueVisitor valueVisitor) {
        return getType().visit(new FieldValueConverter(this, valueVisitor));
    }

    /**
     * Gets the default value for this value's type.
     */
    public Object getDefaultValue() {
        return accept(new DefaultValueVisitor(this));
    }

    @Override
    public int hashCode() {
        // A null raw value contributes 0, so a null TypedValue hashes to 31 times its type's hash.
        return 31 * type.hashCode() + (rawValue == null ? 0 : (Integer) accept(new HashCodeVisitor(this)));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TypedValue)) {
            return false;
        }
        if (getType() != ((TypedValue) obj).getType()) {
            return false;
        }

        Object value = ((TypedValue) obj).getValue();

        // Types must match by identity first. Then a null on either side counts as equal only when
        // both are null, and only two non-null values reach EqualsVisitor.
        return (getValue() == null || value == null)
            ? getValue() == value
            : (Boolean) accept(new EqualsVisitor(this, value));
    }

    @Override
    public String toString() {
        // A new Gson is built on each call, with a Double serializer bound to this value and a
        // fixed date pattern.
        final Gson gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Double.class,
            new DoubleJsonSerializer(this)).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

        return super.toString() + " as json:\n" + gson.toJson(this);
    }
}
