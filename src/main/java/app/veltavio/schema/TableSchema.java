package app.veltavio.schema;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Column schema of an SQL table.
 */
public final class TableSchema {
  /**
   * LinkedHashMap keeps insertion order, so the list position of a column matches the index it was
   * given in addColumn.
   */
  private final Map<String, Column> columns = new LinkedHashMap<>();

  public static TableSchema create() {
    return new TableSchema();
  }

  /**
   * Each column is copied through new Column(Column), which turns detailed columns into plain ones
   * and clears their escaped names.
   */
  public TableSchema copy() {
    TableSchema copy = new TableSchema();
    for (Column column : getColumns()) {
      column = new Column(column);
      copy.columns.put(column.getName(), column);
    }
    return copy;
  }

  /**
   * Checks is this schema does not contain any columns.
   *
   * @return <b>true</b> if the schema does not contain any columns else <b>false</b>.
   */
  public boolean isEmpty() {
    return columns.isEmpty();
  }

  /**
   * Checks if there is a column with the specified name in this schema.
   *
   * @param name the column name.
   * @return <b>true</b> iff this schema contains a column with the specified name.
   * @throws NullPointerException if {@code name} is {@code null}.
   */
  public boolean hasColumn(String name) {
    Preconditions.checkNotNull(name);
    return columns.containsKey(name);
  }

  /**
   * Adds a new column to this schema.
   *
   * @param name the column name
   * @param type the column type
   * @return the created {@link Column} instance
   * @throws NullPointerException     if {@code name} is {@code null}
   * @throws IllegalArgumentException if a column with the same name is already present
   */
  public Column addColumn(String name, SqlType type) {
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(type);
    if (columns.containsKey(name)) {
      throw new IllegalArgumentException("A column with name `" + name + "` was already added.");
    }
    // The index equals the current size. Because columns are never removed, indexes stay 0..n-1;
    // for example, the third column added gets index 2.
    Column column = new Column(columns.size(), name, type);
    columns.put(name, column);
    return column;
  }

  /**
   * Same rules as addColumn(String, SqlType), but creates a DetailedColumn; typeArgs, charset and
   * collation are not checked for null.
   */
  public final Column addColumn(String name, SqlType type, String typeArgs, String charset, String collation) {
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(type);

    if (columns.containsKey(name)) {
      throw new IllegalArgumentException("A column with name `" + name + "` was already added.");
    }
    Column column = new DetailedColumn(
      columns.size(),
      name,
      type,
      typeArgs, charset, collation);
    columns.put(name, column);
    return column;
  }

  /**
   * Finds a column with the specified name.
   *
   * @param name the column name.
   * @return an {@link Optional} containing the column with the specified name if found else {@link
   * Optional#empty()}.
   * @throws NullPointerException if {@code name} is {@code null}.
   */
  public Optional<Column> findColumn(String name) {
    Preconditions.checkNotNull(name);
    return Optional.ofNullable(columns.get(name));
  }

  /**
   * Gets the column positioned at a give index.
   *
   * @param index the column index.
   * @return the column at a given index.
   * @throws IndexOutOfBoundsException if the {@code index} is out of range, i.e., {@code index < 0 || index >=
   *                                   getColumnCount()}.
   */
  public Column getColumn(int index) {
    // Builds the full column list on each call, so looping over columns with this method costs
    // O(n²).
    return getColumns().get(index);
  }

  /**
   * Gets the number of columns in this schema.
   *
   * @return the number of columns.
   */
  public int getColumnCount() {
    return columns.size();
  }

  public List<Column> getColumns() {
    // Returns a snapshot. Columns added afterwards do not appear in it, and the list itself cannot
    // be changed.
    return Collections.unmodifiableList(columns
      .entrySet()
      .stream()
      .map(Map.Entry::getValue)
      .collect(Collectors.toList()));
  }

  public List<String> getColumnNames() {
    return getColumns()
      .stream()
      .map(Column::getName)
      .collect(Collectors.toList());
  }

}
