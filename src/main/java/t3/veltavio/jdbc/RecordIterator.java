/*
 * Adapts a ResultSetIterator to a ResultCursor. Each step reads the next raw row and has the
 * connection map it into a Row, using the column list and mapper given at construction.
 */
package t3.veltavio.jdbc;

import java.util.List;
import java.util.function.Function;

import db.veltavio.ResultCursor;
import app.veltavio.schema.Row;

/**
 * Iterates over the rows of a ResultSetIterator, mapping each one to a Row
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RecordIterator implements ResultCursor {

  private final ResultSetIterator iterator;
  private final List columns;
  private final Function mapper;
  final SqlConnection database;

  public RecordIterator(
      SqlConnection database,
      ResultSetIterator resultIterator,
      List columns,
      Function mapper) {

    this.database = database;
    this.iterator = resultIterator;
    this.columns = columns;
    this.mapper = mapper;
  }

  @Override
  public void close() {
    iterator.close();
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  public Row readRecord() {
    Cell[] cells = iterator.readRow();
    // Reading also advances the underlying result set, so hasNext afterward already reflects the
    // following row.
    return database.mapRow(columns, cells, mapper);
  }

  @Override
  public Object next() {
    return readRecord();
  }
}
