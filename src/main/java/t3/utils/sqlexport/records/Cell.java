/*
 * Pairs a TypedValue with the Column it belongs to. The private constructor forces callers through
 * the factories. One factory takes an already typed value, one converts a raw object to the
 * column's type through ValueConverter, and one builds the default value of that type.
 */
package t3.utils.sqlexport.records;

import db.veltavio.ValueConverter;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;

/**
 * An in-memory wrapper class for a typed value and the column it belongs to
 *
 */
public class Cell
{
    private TypedValue value;
    private Column     column;

    private Cell(TypedValue value, Column column)
    {
        this.value = value;
        this.column = column;
    }

    public TypedValue getValue()
    {
        return value;
    }

    public Column getColumn()
    {
        return column;
    }

    @Override
    public String toString()
    {
        // A missing TypedValue and a TypedValue holding null both print as "(null)".
        String str = "(null)";
        if(value != null && value.getValue() != null)
        {
            str = value.getValue().toString();
        }
        return str;
    }

    /**
     * creates a cell with default value derived from the column's type.
     */
    public static Cell defaultCell(Column column)
    {
        SqlType type = column.getType();
        // A temporary TypedValue of the column's type is built only to read that type's default,
        // which then goes into the cell's own TypedValue.
        Object defaultValue = new TypedValue(type).getDefaultValue();

        return new Cell(new TypedValue(type, defaultValue), column);
    }

    public static Cell of(TypedValue value, Column column)
    {
        return new Cell(value, column);
    }

    public static Cell of(Object value, Column column)
    {
        // The type is read from the column at call time; for a ForeignKeyColumn that is the
        // current primary key type of the referenced table.
        TypedValue typedValue = ValueConverter.convertValue(column.getType(), value);
        return new Cell(typedValue, column);
    }
}
