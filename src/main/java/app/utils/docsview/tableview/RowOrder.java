/*
 * Tracks how a table's rows are ordered relative to their original order and translates selections
 * between original and sorted row indices. The original rows are copied once. RowSorter replaces
 * the sorted list through setSortedRows, which marks the mapping stale, and compute rebuilds the
 * original-to-sorted index map lazily the next time a selection is translated. The current
 * selection is kept here so it can be converted in either direction.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class RowOrder {


  private ArrayList filteredRows = new ArrayList<>();

  private TableSelection selection;

  private ArrayList sortedRows = new ArrayList<>();

  /**
   * Keyed by original row index and valued by sorted position; only compute rebuilds it.
   */
  private BiMap indexMap = HashBiMap.create();

  private BiMap inverseIndexMap = HashBiMap.create();

  /**
   * Starts true so that the first translation builds the map even if no sort has run.
   */
  private boolean isDirty = true;

  private TableViewModel table;

  private final ImmutableList originalRows;

  /**
   * RowSorter searches this list for the column to sort by.
   */
  public ArrayList<DocsTableColumn> getFilteredRows() {
    return filteredRows;
  }

  public RowOrder(TableViewModel table, Collection allRows, TableSelection selection) {
    Preconditions.checkNotNull(table);
    Preconditions.checkNotNull(allRows);
    Preconditions.checkNotNull(selection);
    this.table = table;
    this.selection = selection;
    this.originalRows = ImmutableList.copyOf(allRows);
    this.sortedRows = new ArrayList<>(allRows);
  }

  private void compute() {
    if (!isDirty) {
      return;
    }
    // original position of every row, used to map sorted positions back
    HashMap originalOrder = new HashMap<>();
    for (int i = 0; i < originalRows.size(); i++) {
      originalOrder.put(originalRows.get(i), Integer.valueOf(i));
    }

    indexMap.clear();

    // Rows are matched to original positions by equals. A row absent from the originals is keyed
    // by -1, and equal rows share their last original index, so only the last sorted position is
    // kept for that key.
    for (int i = 0; i < sortedRows.size(); i++) {
      Object row = sortedRows.get(i);
      Integer originalIndex = (Integer) originalOrder.getOrDefault(row, Integer.valueOf(-1));

      indexMap.put(originalIndex, Integer.valueOf(i));
    }
    isDirty = false;
  }

  /**
   * Reads the stored selection as original indices and returns it in sorted positions, with -1 for
   * indices that have no entry; the stored selection is left unchanged.
   */
  public TableSelection toSortedSelection() {
    compute();
    return selection.withRowIndices((Collection) selection
      .getRowIndices()
      .stream()
      .map(index -> (Integer) indexMap.getOrDefault(index, Integer.valueOf(-1)))
      .collect(Collectors.toList()));
  }

  public List<FieldEntry> getSortedRows() {
    return Collections.unmodifiableList(sortedRows);
  }

  public void setFilteredRows(Collection rows) {
    filteredRows.clear();
    filteredRows.addAll(rows);
  }

  public void setSelection(TableSelection selection) {
    Preconditions.checkNotNull(selection);
    this.selection = selection;
  }


  /**
   * Inverse of toSortedSelection: takes sorted positions and stores the result as original
   * indices, with -1 for unknown positions.
   */
  public void mapToOriginal(TableSelection selection) {
    compute();
    BiMap inverseIndexMap = indexMap.inverse();
    this.selection = selection.withRowIndices((Collection) selection
      .getRowIndices()
      .stream()
      .map(i -> (Integer) inverseIndexMap.getOrDefault(i, Integer.valueOf(-1)))
      .collect(Collectors.toList()));
  }

  public void setSortedRows(List sortedRows) {
    this.sortedRows = new ArrayList<>(sortedRows);
    this.isDirty = true;
  }

  public TableSelection getSelection() {
    return selection;
  }

  public TableViewModel getTable() {
    return table;
  }

  public ImmutableList getOriginalRows() {
    return originalRows;
  }
}
