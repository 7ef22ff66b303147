/*
 * Holds an immutable table selection as a list of row indices plus one column index, where -1
 * means no column. The with methods and the factories return new instances rather than changing an
 * existing one. fromView and toView translate to and from the view layer's object-based selection
 * through a ViewModel.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import t3.utils.tablecolumns.ViewModel;
import t3.utils.tablecolumns.ViewSelection;
import t3.utils.tablecolumns.ViewColumn;

public class TableSelection {
  private final ImmutableList rowIndices;
  private final int columnIndex;

  public TableSelection(Collection rowIndices, int columnIndex) {
    // ImmutableList.copyOf throws NullPointerException for a null index, so every stored index is
    // non-null.
    this.rowIndices = ImmutableList.copyOf(rowIndices);
    this.columnIndex = columnIndex;
  }

  public int getColumnIndex() {
    return this.columnIndex;
  }

  /**
   * Returns a fresh mutable copy, so callers cannot alter this selection.
   */
  public List getRowIndices() {
    return Lists.newArrayList(rowIndices);
  }

  @Override
  public String toString() {
    return "DataSourceSelection{rowIndices=" + rowIndices + ", columnIndex=" + columnIndex + '}';
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TableSelection that = (TableSelection) o;
    if (!Objects.equals(rowIndices, that.rowIndices)) {
      return false;
    }
    return columnIndex == that.columnIndex;
  }

  @Override
  public int hashCode() {
    int result = rowIndices.hashCode();
    return 31 * result + columnIndex;
  }

  public TableSelection withColumnIndex(int columnIndex) {
    return new TableSelection(rowIndices, columnIndex);
  }

  public TableSelection withRowIndices(Collection rowIndices) {
    return new TableSelection(rowIndices, columnIndex);
  }

  public static TableSelection empty() {
    return new TableSelection(Lists.newArrayList(), -1);
  }

  public static TableSelection fromView(ViewModel model, ViewSelection selection) {
    // A missing column becomes -1, and rows the model reports at a negative index are dropped, so
    // the selection lists only rows the model can locate.
    int columnIndex = (Integer) selection.getColumnOptional().map(model::getColumnIndex).orElse(-1);
    List rows = (List) selection.getRows()
      .stream()
      .map(model::getRowIndex)
      .filter(i -> ((Integer) i) >= 0)
      .collect(Collectors.toList());
    return new TableSelection(rows, columnIndex);
  }

  public ViewSelection toView(ViewModel model) {
    ViewColumn column = (ViewColumn) model.getColumnAt(getColumnIndex()).orElse(null);
    // Indices the model cannot resolve are skipped, and an unresolved column is passed on as null.
    List rows = (List) getRowIndices()
      .stream().map(index -> model.getRow((Integer) index).orElse(null))
      .filter(Objects::nonNull)
      .collect(Collectors.toList());
    return new ViewSelection(rows, column);
  }

  public static TableSelection of(int row, int col) {
    return new TableSelection(Lists.newArrayList(row), col);
  }
}
