/*
 * Exposes a Row as a read-only map from column name to TypedValue, in column order.
 */
package app.veltavio.schema;

import com.google.common.collect.ForwardingMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RowMap extends ForwardingMap
{
	private final Map map;
	final Row row;

	@Override
	protected Map delegate()
	{
		return map;
	}

	protected RowMap(Row row)
	{
		this.row = row;

		// The map is filled once, so later setValue calls on the row do not show here. A repeated
		// column name keeps its first position but takes its last value.
		var map = new LinkedHashMap();

		for (var i = 0; i < this.row.columns.size(); i++)
			map.put(row.getColumnName(i), row.values[i]);

		this.map = Collections.unmodifiableMap(map);
	}

	public Row getRow()
	{
		return row;
	}

	public TypedValue getField(Object key)
	{
		return (TypedValue) super.get(key);
	}

	@Override
	public Object get(Object key)
	{
		return getField(key);
	}
}
