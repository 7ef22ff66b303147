/*
 * Checks that a raw value's Java class suits a SqlType, with one visit method per type, and
 * otherwise throws IllegalArgumentException naming the expected and actual class. It tests only
 * instanceof, never ranges or contents, and on success returns null as its Void result.
 */
package app.veltavio.schema;

import java.util.Date;

final class ValueValidator implements SqlTypeVisitor<Void> {

    /**
     * The value must be non-null, as TypedValue.validate ensures; a null would fail every check
     * and then throw NullPointerException while building the message.
     */
    final Object value;
    final SqlType type;

    ValueValidator(Object value, SqlType type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public Void visitText() {
        // String is final, so this accepts exactly String values.
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + String.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitBool() {
        if (!(value instanceof Boolean)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + Boolean.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitBytes() {
        if (!(value instanceof byte[])) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + byte[].class.getName() + "' value, but was '" + value.getClass()
                    .getName
                        () + "'"
                    + ".");
        } else {
            return null;
        }
    }

    @Override
    public Void visitObjectId() {
        // ObjectId values share the byte[] requirement with BYTES; the array length is not
        // checked.
        if (!(value instanceof byte[])) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + byte[].class.getName() + "' value, but was '" + value.getClass()
                    .getName
                        () + "'"
                    + ".");
        } else {
            return null;
        }
    }

    @Override
    public Void visitTimestamp() {
        // Any Date subclass passes, including java.sql.Timestamp.
        if (!(value instanceof Date)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + Date.class.getName() + "' value, but was '" + value.getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitDouble() {
        // Any Number passes, so an Integer or a BigDecimal is accepted for DOUBLE as it is.
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + Number.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitInt32() {
        // Only the class is checked: a Long of 5000000000, beyond the int range, still passes for
        // INT32.
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + Number.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitJson() {
        // JSON text is only required to be a String; it is not parsed here.
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + String.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }

    @Override
    public Void visitInt64() {
        // Accepts any Number, the same check as INT32 and DOUBLE.
        if (!(value instanceof Number)) {
            throw new IllegalArgumentException(
                "SqlType '" + type + "' requires a '" + Number.class.getName() + "' value, but was '" + value
                    .getClass()
                    .getName() + "'.");
        } else {
            return null;
        }
    }
}
