/*
 * Stores one value per column in column order. Values are looked up by name, and each write checks
 * the type. asMap gives a snapshot keyed by name.
 */
package app.veltavio.schema;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class Row
{
	TypedValue[] values;
	List columns;

	public Row(List types)
	{
		Preconditions.checkNotNull(types);

		// Copying the list means later changes to the caller's list cannot shift column positions.
		this.columns = new ArrayList(types);
		this.values = new TypedValue[types.size()];
	}

	public void setValue(String name, TypedValue value)
	{
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(value);

		var i = indexOfColumn(name);
		var column = (ColumnDescriptor) columns.get(i);

		// Types compare by reference, so the value must carry the very same SqlType object as the
		// column.
		if (column.getType() != value.getType())
		{
			throw new IllegalArgumentException(
				"Value of type '" + value.getType() + "' cannot be assigned to column of type '" + column.getType() + "'."
			);
		}

		values[i] = value;
	}

	public TypedValue getValue(String name)
	{
		Preconditions.checkNotNull(name);

		var i = indexOfColumn(name);
		var value = values[i];

		return value;
	}

	/**
	 * Linear search in which the first column with a matching name wins. An unknown name throws
	 * instead of returning null.
	 */
	private Integer indexOfColumn(String name)
	{
		Integer i = null;

		for (var j = 0; j < columns.size(); j++)
		{
			if ((((ColumnDescriptor) columns.get(j))).getName().equals(name))
			{
				i = j;
				break;
			}
		}

		if (i == null)
			throw new IllegalArgumentException("Table contains no column named '" + name + "'.");

		return i;
	}

	public TypedValue[] getValues()
	{
		return values;
	}

	public String getColumnName(int index)
	{
		return ((ColumnDescriptor) columns.get(index)).getName();
	}

	public RowMap asMap()
	{
		return new RowMap(this);
	}
}
