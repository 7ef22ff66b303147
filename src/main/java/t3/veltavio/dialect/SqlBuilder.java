/*
 * Accumulates SQL text and records where each parameter placeholder was written, then produces a
 * filled-in copy on demand. Callers append text and placeholders in order. prepare then walks the
 * recorded slots alongside a value list of the same length, copying the text between placeholders
 * and inserting each value as formatted by the statement builder. The buffer itself is never
 * changed by prepare, so it can be called again with other values.
 */
package t3.veltavio.dialect;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import db.veltavio.SqlExpression;
import db.veltavio.SqlStatement;
import db.veltavio.SqlStatementBuilder;
import app.veltavio.schema.Column;
import app.veltavio.schema.TypedValue;

/**
 * Renders an SQL statement.
 */
abstract class SqlBuilder implements SqlStatement {

    private final StringBuilder buffer = new StringBuilder();
    private final SqlStatementBuilder formatter;
    private final String placeholder;
    private final List placeholders = new ArrayList();

    public SqlBuilder(SqlStatementBuilder formatter, String placeholder) {
        Preconditions.checkNotNull(formatter);
        Preconditions.checkNotNull(placeholder);
        this.formatter = formatter;
        this.placeholder = placeholder;
    }

    public final void append(String value) {
        Preconditions.checkNotNull(value);
        buffer.append(value);
    }

    public final void addPlaceholder(Column column) {
        // Records the offset before appending, so the slot points at the first character of the
        // placeholder text.
        placeholders.add(new PlaceholderSlot(buffer.length(), column));
        append(placeholder);
    }

    @Override
    public final String toSqlString() {
        return buffer.toString();
    }

    @Override
    public final SqlExpression prepare(List values) {
        Preconditions.checkNotNull(values);
        // Values match placeholders by position, so the counts must be equal. Zero placeholders
        // with an empty list is allowed.
        if (placeholders.size() != values.size()) {
            throw new IllegalArgumentException("You need to provide "
                    + "values for all " + placeholders.size() + " parameters "
                    + "to instantiate the query: " + toSqlString());
        }
        StringBuilder instantiated = new StringBuilder();
        // funnel is the buffer offset just past the last placeholder copied. For example, with
        // placeholder "?", the buffer "a = ? AND b = ?" has slots at 4 and 14. The loop copies "a
        // = ", the first value, " AND b = " and the second value, ending with funnel at 15, the
        // buffer length.
        int funnel = 0;
        for (int i = 0; i < values.size(); i++) {
            TypedValue value = (TypedValue) values.get(i);
            PlaceholderSlot section = (PlaceholderSlot) placeholders.get(i);
            instantiated.append(buffer.subSequence(funnel, section.index));
            funnel = section.index + placeholder.length();
            // A null for a non-nullable column is replaced by the value's default before
            // formatting.
            if (!section.column.isNullable() && value.getValue() == null) {
                value = new TypedValue(
                        value.getType(),
                        value.getDefaultValue());
            }
            instantiated.append(formatter.getColumnDefinition(value));
        }
        // Appends any text after the last placeholder. With no placeholders, this copies the whole
        // buffer.
        if (funnel < buffer.length()) {
            instantiated.append(buffer.subSequence(funnel, buffer.length()));
        }
        return new InstantiatedQuery(this, instantiated);
    }
}
