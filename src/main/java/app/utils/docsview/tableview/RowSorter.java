/*
 * Computes and applies a new row order for a RowOrder from the table's sort options. sort builds a
 * sorter, picks the column to sort by from the filtered column list, and passes the result to
 * setSortedRows. Natural order, or the lack of a matching column, restores the original rows.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RowSorter {
  private final RowOrder rowOrder;

  public RowSorter(RowOrder rowOrder) {
    this.rowOrder = rowOrder;
  }

  public static void sort(RowOrder rowOrder) {
    rowOrder.setSortedRows(new RowSorter(rowOrder).computeSortedRows());
  }

  private List computeSortedRows() {
    if (getTable().getOptions().getSortOrder() == SortOrder.Natural) {
      return rowOrder.getOriginalRows();
    }
    DocsTableColumn column;
    if (getTable().getOptions().getSortColumn() == SortColumn.Data) {
      column = (DocsTableColumn) rowOrder.getFilteredRows()
        .stream()
        .filter(c -> Objects.equals(((DocsTableColumn) c).getName(), getTable().getOptions().getSortField()))
        .findFirst()
        .orElse(null);
    } else {
      column = (DocsTableColumn) rowOrder.getFilteredRows()
        .stream()
        .filter(
          c -> ((DocsTableColumn) c).getColumnKind() == getTable().getOptions().getSortColumn())
        .findFirst()
        .orElse(null);
    }

    if (column == null) {
      return rowOrder.getOriginalRows();
    }
    FieldComparator comparator = new FieldComparator(column, getTable().getOptions().getSortColumn());
    // Sorting starts from the current order and Collections.sort is stable, so rows that compare
    // equal keep their previous relative order.
    ArrayList<FieldEntry> sortedRows = Lists.newArrayList(rowOrder.getSortedRows());
    Collections.sort(sortedRows, comparator::compareItems);
    // Descending order reverses the ascending result, which also reverses the order of ties.
    if (getTable().getOptions().getSortOrder() == SortOrder.Descending) {
      Collections.reverse(sortedRows);
    }
    return sortedRows;
  }

  public TableViewModel getTable() {
    return rowOrder.getTable();
  }
}
