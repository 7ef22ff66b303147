/*
 * Holds an ordered list of column name and SQL type pairs, built from a table's columns or by
 * chained addPair calls, and turned back into a TableSchema in that order.
 */
package app.veltavio.schema;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

public class ColumnPairList extends ArrayList
{
	public static ColumnPairList fromTable(TableDefinition table)
	{
		return (ColumnPairList) table.getColumns()
			.stream()
			.map(x -> new Pair(((Column) x).getName(), ((Column) x).getType()))
			.collect(Collectors.toCollection(ColumnPairList::new));
	}

	public ColumnPairList addPair(String s, SqlType sqlType)
	{
		add(new Pair(s, sqlType));

		return this;
	}

	public TableSchema toColumnRegistry()
	{
		var x = new TableSchema();

		forEach((name, type) -> {
			x.addColumn((String) name, (SqlType) type);
		});

		return x;
	}

	/**
	 * This overloads rather than overrides ArrayList.forEach, so a two-parameter lambda binds here
	 * and gets each pair unpacked as name, then type.
	 */
	public void forEach(BiConsumer consumer)
	{
		super.forEach(x -> {
			consumer.accept(((Pair) x).getFirst(), ((Pair) x).getSecond());
		});
	}

	public List getColumnNames()
	{
		return (List) stream()
			.map(x -> ((Pair) x).getFirst())
			.collect(Collectors.toList());
	}
}
