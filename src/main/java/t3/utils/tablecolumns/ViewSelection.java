/*
 * Immutable snapshot of selected rows and an optional column; withColumn and withRows return new
 * instances instead of changing this one.
 */
package t3.utils.tablecolumns;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Current selected table state including highlighted row data and highlighted
 * column data.
 */
public class ViewSelection {
	private final ImmutableList rows;
	private final ViewColumn column;

	public ViewSelection(Collection rows, ViewColumn column) {
		// Null rows become an empty list. The rows are copied, so later changes to the caller's
		// collection do not show here, and ImmutableList.copyOf throws on null elements.
		this.rows = rows != null ? ImmutableList.copyOf(rows) : ImmutableList.of();
		this.column = column;
	}

	public Optional<ViewColumn> getColumnOptional() {
		return Optional.ofNullable(column);
	}

	public List getRows() {
		// Returns a fresh mutable copy on every call.
		return Lists.newArrayList(rows);
	}

	public ViewSelection withColumn(ViewColumn column) {
		return new ViewSelection(rows, column);
	}

	public static ViewSelection empty() {
		return new ViewSelection(Lists.newArrayList(), null);
	}

	public static ViewSelection of(Object... rows) {
		return fromCollection(Arrays.asList(rows));
	}

	public static ViewSelection fromCollection(Collection rows) {
		return new ViewSelection(rows, null);
	}

	public ViewSelection withRows(List rows) {
		return new ViewSelection(rows, column);
	}

}
